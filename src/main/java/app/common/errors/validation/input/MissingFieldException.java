package app.common.errors.validation.input;

/** A required search field is not set; the message is the field's name. */
public class MissingFieldException extends Exception {

	/**
	 * getMessage() returns exactly this field name, nothing more.
	 */
	public MissingFieldException(String field) {
		super(field);
	}
}
