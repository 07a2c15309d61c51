package app.service.soap.exception;

import app.service.client.exceptions.InvalidCredentialsException;

/** A 401 reply to the login. */
public class UnauthorizedException extends InvalidCredentialsException {
}
