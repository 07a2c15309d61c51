package app.service.exception;

import app.service.client.exceptions.InvalidRequestParametersException;

/** A 412 reply. */
public class PreconditionFailedException extends InvalidRequestParametersException {
}
