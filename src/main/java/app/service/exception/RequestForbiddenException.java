package app.service.exception;

import app.service.soap.exception.ForbiddenException;

/** A 403 reply (logout also reports 401 so). */
public class RequestForbiddenException extends ForbiddenException {
}
