/*
 * Closes the sharing dialog, then shows dialog 3 only when checkContactsPermission returns true;
 * otherwise this click shows nothing more itself.
 */
package com.sytetra.p2m.staywell;

import android.app.Dialog;
import android.view.View;

class ShareByFaxClickListener implements View.OnClickListener{
	final IdCardActivityMultiple activity;
	final Dialog dialog;

	ShareByFaxClickListener(IdCardActivityMultiple activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if(activity.checkContactsPermission()){
			activity.displayDialog(3);
		}
	}
}
