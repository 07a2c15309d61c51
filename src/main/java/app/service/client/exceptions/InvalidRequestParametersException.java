package app.service.client.exceptions;

import app.common.net.api.result.InvalidParametersError;

/** The request parameters were not accepted. */
public class InvalidRequestParametersException extends InvalidParametersError {
}
