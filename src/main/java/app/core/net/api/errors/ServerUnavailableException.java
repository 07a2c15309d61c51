package app.core.net.api.errors;

import app.service.exception.SoapLoginException;

/** The server could not answer the request. */
public class ServerUnavailableException extends SoapLoginException {
}
