package app.net.errors;

import app.common.net.api.result.AuthenticationError;

/** The session is not authenticated. */
public class AuthenticationException extends AuthenticationError {
}
