package com.sytetra.p2m.staywell.e;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of provider search results. getProviders may return null when no providers were supplied.
 */
public class ProviderSearchResponse implements Serializable {
	@b.a.c.a.b_2("numFound")
	private int numFound;

	@b.a.c.a.b_2("numReturned")
	private int numReturned;

	@b.a.c.a.b_2("provider")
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
