package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

/**
 * Dialog button that shows the ID card dialog for screen 2.
 */
class ScreenTwoClickListener implements android.content.DialogInterface.OnClickListener{
	final IdCardActivityMultiple activity;

	ScreenTwoClickListener(IdCardActivityMultiple idcardactivitymultiple)
	{
		activity = idcardactivitymultiple;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		activity.displayDialog(2);
			
	}
}
