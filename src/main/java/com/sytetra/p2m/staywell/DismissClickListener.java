/*
 * Closes the dialog when its button is pressed; an exception from dismissing is logged instead of
 * reaching the caller, so the click does not crash the screen.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

import app.util.Logger;

class DismissClickListener implements DialogInterface.OnClickListener{
	final IdCardActivityMultiple activity;

	DismissClickListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
			dialog.dismiss();
		}catch(Exception e){
			Logger.logError("IdCardActivityMultiple", "Emailing ID Cards without External Storage is not possible", e);
		}
	}
}
