package app.net.errors;

import app.service.exception.SoapLoginException;

/** The feature is not available to the member. */
public class FeatureNotAvailableException extends SoapLoginException {
}
