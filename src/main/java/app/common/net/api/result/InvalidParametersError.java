package app.common.net.api.result;

import app.auth.client.exceptions.InvalidRequestException;

/** The request parameters were not accepted. */
public class InvalidParametersError extends InvalidRequestException {
}
