package app.service.client.exceptions;

import app.net.errors.FeatureNotAvailableException;

/** The member may not log in (or use this feature) now. */
public class LoginNotAllowedException extends FeatureNotAvailableException {
}
