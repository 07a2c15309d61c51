package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

/**
 * Dialog button that shows the ID card dialog for screen 6.
 */
class ScreenSixClickListener implements android.content.DialogInterface.OnClickListener{
	final IdCardActivityMultiple activity;

	ScreenSixClickListener(IdCardActivityMultiple idcardactivitymultiple)
	{
		activity = idcardactivitymultiple;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		activity.displayDialog(6);
			
	}
}
