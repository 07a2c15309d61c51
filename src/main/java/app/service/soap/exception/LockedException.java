package app.service.soap.exception;

import app.service.client.exceptions.TooManyLoginAttemptsException;

/** A 423 reply to the login: too many failed attempts. */
public class LockedException extends TooManyLoginAttemptsException {
}
