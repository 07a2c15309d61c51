package app.service.exception;

/** A 412 reply; keeps the reply body (JSON with errorMessage) as its message. */
public class ContractViolationException extends PreconditionFailedException {

	private String body;

	public ContractViolationException() {
	}

	public ContractViolationException(String body) {
		this.body = body;
	}

	/**
	 * Null when built without a body, so getMessage can return null.
	 */
	@Override
	public String getMessage() {
		return body;
	}
}
