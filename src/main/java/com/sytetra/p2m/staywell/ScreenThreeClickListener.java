package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

/**
 * Dialog button that shows the ID card dialog for screen 3.
 */
class ScreenThreeClickListener implements android.content.DialogInterface.OnClickListener{
	final IdCardActivityMultiple activity;

	ScreenThreeClickListener(IdCardActivityMultiple idcardactivitymultiple)
	{
		activity = idcardactivitymultiple;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		activity.displayDialog(3);
			
	}
}
