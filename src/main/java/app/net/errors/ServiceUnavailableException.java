package app.net.errors;

import app.common.net.api.result.ServerUnavailableError;

/** The service could not answer the request. */
public class ServiceUnavailableException extends ServerUnavailableError {
}
