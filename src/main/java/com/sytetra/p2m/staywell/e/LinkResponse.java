/*
 * Holds the string read from a JSON object's link key.
 */
package com.sytetra.p2m.staywell.e;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkResponse implements Serializable {
	@SerializedName("link")
	public String link;
}
