package app.auth.client.exceptions;

/** The login was refused. */
public class InvalidGrantException extends Exception {
}
