package app.service.client.exceptions;

import app.net.errors.AuthenticationException;

/** The user id or password was not accepted. */
public class InvalidCredentialsException extends AuthenticationException {
}
