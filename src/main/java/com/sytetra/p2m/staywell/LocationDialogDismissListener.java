/*
 * Dialog button handler that only dismisses the dialog; onClick never reads the FindProviderTask
 * it holds.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class LocationDialogDismissListener implements DialogInterface.OnClickListener {
	
	final FindProviderTask host;
	
	LocationDialogDismissListener(FindProviderTask task) {
		host = task;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    }
}
