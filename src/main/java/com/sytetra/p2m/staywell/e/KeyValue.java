/*
 * Mutable pair of public string fields with no behavior.
 */
package com.sytetra.p2m.staywell.e;

public class KeyValue {
	public String key;
	public String value;
}
