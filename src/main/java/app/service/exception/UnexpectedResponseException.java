package app.service.exception;

import app.net.errors.ServiceUnavailableException;

/** A reply with a status the client does not expect. */
public class UnexpectedResponseException extends ServiceUnavailableException {
}
