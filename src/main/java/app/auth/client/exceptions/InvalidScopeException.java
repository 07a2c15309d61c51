package app.auth.client.exceptions;

/** The requested scope is not allowed. */
public class InvalidScopeException extends Exception {
}
