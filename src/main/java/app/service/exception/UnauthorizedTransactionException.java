package app.service.exception;

import app.service.soap.exception.UnauthorizedException;

/** A 401 reply: the session is not (or no longer) valid. */
public class UnauthorizedTransactionException extends UnauthorizedException {
}
