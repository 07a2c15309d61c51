package app.auth.client.exceptions;

/** The grant type is not supported. */
public class UnsupportedGrantTypeException extends Exception {
}
