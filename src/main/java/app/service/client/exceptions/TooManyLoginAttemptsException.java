package app.service.client.exceptions;

import app.service.exception.SoapLoginException;

/** Too many failed logins. */
public class TooManyLoginAttemptsException extends SoapLoginException {
}
