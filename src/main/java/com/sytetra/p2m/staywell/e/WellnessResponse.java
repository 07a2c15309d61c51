/*
 * Wraps the wellnessMessages array as a WellnessMessage list, which is null if the key is missing.
 */
package com.sytetra.p2m.staywell.e;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WellnessResponse implements Serializable {
	@SerializedName("wellnessMessages")
	private List<WellnessMessage> messages;

	public List<WellnessMessage> getMessages() {
		return messages;
	}
}
