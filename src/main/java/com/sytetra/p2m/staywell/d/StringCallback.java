/*
 * Single-method callback that hands one String result to onResult.
 */
package com.sytetra.p2m.staywell.d;

public interface StringCallback {
	public abstract void onResult(String value);
}
