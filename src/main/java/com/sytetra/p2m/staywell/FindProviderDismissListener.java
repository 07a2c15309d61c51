/*
 * Dialog button handler for the find-provider screen that only dismisses the dialog; onClick never
 * reads the stored activity.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class FindProviderDismissListener implements DialogInterface.OnClickListener {
	
	final FindProviderActivity activity;
	
	FindProviderDismissListener(FindProviderActivity owner) {
		activity = owner;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();    	
    }
}
