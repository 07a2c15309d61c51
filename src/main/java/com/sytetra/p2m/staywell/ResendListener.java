package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class ResendListener implements DialogInterface.OnClickListener{
	final IdCardActivityMultiple activity;

	ResendListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.displayDialog(7);		
	}
}
