package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

/**
 * "No" to the fax terms question; says the terms must be agreed to before faxing.
 */
class DeclineFaxTermsListener implements android.content.DialogInterface.OnClickListener{
	final IdCardActivityMultiple activity;

	DeclineFaxTermsListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Unlike the email decline, this listener neither cancels nor dismisses the dialog itself.
		activity.displayDialog(6);
			
	}
}
