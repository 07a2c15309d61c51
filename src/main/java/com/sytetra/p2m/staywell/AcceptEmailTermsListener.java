/*
 * Closes the dialog this button belongs to, then has the ID card activity share by email.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class AcceptEmailTermsListener implements DialogInterface.OnClickListener {
	final IdCardActivityMultiple activity;

	AcceptEmailTermsListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();			
		activity.shareByEmail();					
	}
}
