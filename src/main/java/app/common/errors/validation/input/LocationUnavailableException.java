package app.common.errors.validation.input;

/** No current location is available. */
public class LocationUnavailableException extends Exception {
}
