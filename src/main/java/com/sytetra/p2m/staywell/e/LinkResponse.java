package com.sytetra.p2m.staywell.e;

import java.io.Serializable;

/**
 * Holds a single link value.
 */
public class LinkResponse implements Serializable {
	@b.a.c.a.b_2("link")
	public String link;
}
