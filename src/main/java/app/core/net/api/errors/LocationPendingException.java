package app.core.net.api.errors;

/** No location fix yet. */
public class LocationPendingException extends Exception {
}
