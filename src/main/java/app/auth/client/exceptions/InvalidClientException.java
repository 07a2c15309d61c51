package app.auth.client.exceptions;

/** The client was not recognised. */
public class InvalidClientException extends Exception {
}
