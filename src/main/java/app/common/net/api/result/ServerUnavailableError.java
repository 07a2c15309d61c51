package app.common.net.api.result;

import app.core.net.api.errors.ServerUnavailableException;

/** The server could not answer the request. */
public class ServerUnavailableError extends ServerUnavailableException {
}
