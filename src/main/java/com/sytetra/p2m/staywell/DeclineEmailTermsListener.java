/*
 * Cancels the dialog this button belongs to, then has the activity show dialog 5 in its place.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class DeclineEmailTermsListener implements DialogInterface.OnClickListener{
	final IdCardActivityMultiple activity;

	DeclineEmailTermsListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.displayDialog(5);		
	}
}
