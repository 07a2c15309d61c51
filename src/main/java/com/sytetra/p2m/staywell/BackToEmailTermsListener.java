package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

/**
 * OK on the email Terms of Use text; asks the email terms question again.
 */
class BackToEmailTermsListener implements android.content.DialogInterface.OnClickListener{
	final IdCardActivityMultiple activity;

	BackToEmailTermsListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dialog 2 is the one ShareByEmailClickListener opens, so the flow restarts from that
		// question.
		activity.displayDialog(2);
			
	}
}
