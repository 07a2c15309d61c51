package app.service.soap.exception;

import app.service.client.exceptions.LoginNotAllowedException;

/** A 403 reply. */
public class ForbiddenException extends LoginNotAllowedException {
}
