package com.sytetra.p2m.staywell;

import android.view.View;

class SendFaxClickListener implements View.OnClickListener{
	final IdCardActivityMultiple activity;

	SendFaxClickListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onReady();		
	}
}
