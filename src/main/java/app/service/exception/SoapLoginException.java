package app.service.exception;

import app.auth.client.exceptions.InvalidGrantException;

/** The service refused or failed the request. */
public class SoapLoginException extends InvalidGrantException {
}
