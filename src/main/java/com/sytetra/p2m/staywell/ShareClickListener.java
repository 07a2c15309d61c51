/*
 * Passes a click on the share control straight to the activity's onReady method.
 */
package com.sytetra.p2m.staywell;

import android.view.View;

class ShareClickListener implements View.OnClickListener{
	final IdCardActivityMultiple activity;

	ShareClickListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onReady();		
	}
}
