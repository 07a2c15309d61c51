package app.auth.client.exceptions;

/** The client may not make this request. */
public class UnauthorizedClientException extends Exception {
}
