/*
 * Gson target for an error body; errorMessage stays null when that key is absent.
 */
package com.sytetra.p2m.staywell.e;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErrorResponse implements Serializable {
	@SerializedName("errorMessage")
	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
