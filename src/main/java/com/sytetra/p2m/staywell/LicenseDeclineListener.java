/*
 * Declining closes the dialog, sets RESULT_CANCELED so the launching activity can see the refusal,
 * and finishes the license screen.
 */
package com.sytetra.p2m.staywell;

import android.app.Activity;
import android.content.DialogInterface;

class LicenseDeclineListener implements DialogInterface.OnClickListener{
	final LicenseActivity activity;

	LicenseDeclineListener(LicenseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
