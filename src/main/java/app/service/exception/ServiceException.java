package app.service.exception;

import app.net.errors.ServiceUnavailableException;

/** A 500 reply. */
public class ServiceException extends ServiceUnavailableException {
}
