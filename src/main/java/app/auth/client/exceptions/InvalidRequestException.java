package app.auth.client.exceptions;

/** The request was refused as invalid (a 412 reply). */
public class InvalidRequestException extends Exception {
}
