/*
 * Closes the dialog and opens the system location settings with request code 0, reaching the
 * activity through the owning FindProviderTask's activity field.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;
import android.content.Intent;

class FindProviderTaskLocationSettingsListener implements DialogInterface.OnClickListener {
	
	final FindProviderTask host;
	
	FindProviderTaskLocationSettingsListener(FindProviderTask task) {
		host = task;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    	host.activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }
}
