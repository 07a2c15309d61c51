/*
 * Yes button of the hide-service confirmation; it dismisses the dialog and sends the message at
 * the stored group index to updateMessageStatus.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

import com.sytetra.p2m.staywell.e.WellnessMessage;

class WellnessRemoveConfirmListener implements DialogInterface.OnClickListener {
	
	final int index;
	final WellnessLongClickListener owner;
	
	WellnessRemoveConfirmListener(WellnessLongClickListener parent, int pos) {
		owner = parent;
		index = pos;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The index is looked up only now, so activity.messages must not have shifted since the
		// long press.
		owner.activity.updateMessageStatus((WellnessMessage) owner.activity.messages.get(index));
	}
}
