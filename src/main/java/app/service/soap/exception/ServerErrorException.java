package app.service.soap.exception;

import app.service.exception.ServiceException;

/** A 500 reply to the login. */
public class ServerErrorException extends ServiceException {
}
