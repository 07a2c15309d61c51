package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class ViewEmailTermsListener implements DialogInterface.OnClickListener{
	final IdCardActivityMultiple activity;

	ViewEmailTermsListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The current dialog is left open; only dialog 7 is requested.
		activity.displayDialog(7);		
	}
}
