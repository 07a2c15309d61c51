/*
 * Clears the error on the provider last-name field when the watched view gains focus; losing focus
 * leaves the error in place.
 */
package com.sytetra.p2m.staywell;

import android.view.View;

class ProviderFocusListener implements android.view.View.OnFocusChangeListener {

	final FindProviderActivity activity;
	
	ProviderFocusListener(FindProviderActivity act) {
		activity = act;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if ( hasFocus ) {
			activity.providerLastName.setError(null);	
		}
	}

}
