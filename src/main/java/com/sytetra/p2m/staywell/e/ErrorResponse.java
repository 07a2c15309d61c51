package com.sytetra.p2m.staywell.e;

import java.io.Serializable;

/**
 * Holds the error message from an error reply.
 */
public class ErrorResponse implements Serializable {
	@b.a.c.a.b_2("errorMessage")
	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
