/*
 * Closes the sharing dialog first, then has the ID card activity show dialog 2 in its place.
 */
package com.sytetra.p2m.staywell;

import android.app.Dialog;
import android.view.View;

class ShareByEmailClickListener implements View.OnClickListener{
	final IdCardActivityMultiple activity;
	final Dialog dialog;

	ShareByEmailClickListener(IdCardActivityMultiple activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.displayDialog(2);
	}
}
