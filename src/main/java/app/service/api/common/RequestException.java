package app.service.api.common;

/** The search request could not be built. */
public class RequestException extends Exception {
}
