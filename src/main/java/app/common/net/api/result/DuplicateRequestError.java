package app.common.net.api.result;

/** The same fax number was sent to within 30 minutes. */
public class DuplicateRequestError extends Exception {
}
