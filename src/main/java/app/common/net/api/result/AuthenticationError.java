package app.common.net.api.result;

import app.service.exception.SoapLoginException;

/** The session is not authenticated. */
public class AuthenticationError extends SoapLoginException {
}
