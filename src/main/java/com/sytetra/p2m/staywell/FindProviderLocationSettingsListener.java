/*
 * Dialog button handler that closes the dialog and opens the system location settings from the
 * owning FindProviderActivity.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;
import android.content.Intent;

class FindProviderLocationSettingsListener implements DialogInterface.OnClickListener {
	
	final FindProviderActivity activity;
	
	FindProviderLocationSettingsListener(FindProviderActivity owner) {
		activity = owner;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    	// The result of the settings screen comes back to the activity with request code 0.
    	activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }
}
