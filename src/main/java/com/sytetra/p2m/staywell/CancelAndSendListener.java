package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class CancelAndSendListener implements DialogInterface.OnClickListener{
	final IdCardActivityMultiple activity;

	CancelAndSendListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.displayDialog(5);		
	}
}
