/*
 * No button of the hide-service confirmation; it only dismisses, leaving the list and lastGroup
 * unchanged.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class WellnessRemoveCancelListener implements DialogInterface.OnClickListener {
	
	final WellnessLongClickListener owner;
	
	WellnessRemoveCancelListener(WellnessLongClickListener parent) {
		owner = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
