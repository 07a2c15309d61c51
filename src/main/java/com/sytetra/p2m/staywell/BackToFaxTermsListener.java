package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

/**
 * OK on the fax Terms of Use text; asks the fax terms question again.
 */
class BackToFaxTermsListener implements android.content.DialogInterface.OnClickListener{
	final IdCardActivityMultiple activity;

	BackToFaxTermsListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dialog 3 is the one ShareByFaxClickListener opens, but here it comes without that
		// contacts permission check.
		activity.displayDialog(3);
			
	}
}
