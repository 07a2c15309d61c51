/*
 * Gson target for a provider search reply: the found and returned counts plus the Provider
 * records.
 */
package com.sytetra.p2m.staywell.e;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProviderSearchResponse implements Serializable {
	@SerializedName("numFound")
	private int numFound;

	@SerializedName("numReturned")
	private int numReturned;

	/**
	 * Null rather than empty when the provider key is absent.
	 */
	@SerializedName("provider")
	private ArrayList<Provider> providers;

	public int getNumFound() {
		return numFound;
	}

	public int getNumReturned() {
		return numReturned;
	}

	public ArrayList<Provider> getProviders() {
		return providers;
	}
}
