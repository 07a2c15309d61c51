/*
 * Sends a click on the bound view to the activity's own back handling, so it acts like the system
 * Back key.
 */
package com.sytetra.p2m.staywell;

import android.view.View;

class BackClickListener implements View.OnClickListener{
	final IdCardActivityMultiple activity;

	BackClickListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();		
	}
}
