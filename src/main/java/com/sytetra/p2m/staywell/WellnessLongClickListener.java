/*
 * Asks for confirmation before hiding a wellness service after a long press. The pressed row is
 * turned into its group index and saved as activity.lastGroup. A Yes/No dialog then opens: Yes
 * passes that group's message to updateMessageStatus, and No only dismisses.
 */
package com.sytetra.p2m.staywell;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import app.util.MessageDialogFragment;

class WellnessLongClickListener implements AdapterView.OnItemLongClickListener {

	final WellnessMessagesActivity activity;
	
	WellnessLongClickListener(WellnessMessagesActivity owner) {
		activity = owner;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// An expanded service's description counts as a row too, so the row is turned into its service.
		position = ExpandableListView.getPackedPositionGroup(((ExpandableListView) parent).getExpandableListPosition(position));
		// WellnessRemoveCallback later removes this index from activity.messages when the server
		// answers "200".
		activity.lastGroup = position;
		final MessageDialogFragment messageDialog = MessageDialogFragment.newInstance("Are you sure you want to hide this Wellness Service?");
		messageDialog.show(activity.getSupportFragmentManager(), "dialog");
		messageDialog.setPositiveButton(activity.getResources().getString(R.string.yes), new WellnessRemoveConfirmListener(this, position));
        messageDialog.setNegativeButton(activity.getResources().getString(R.string.no), new WellnessRemoveCancelListener(this));
		// Returning true marks the long press as consumed.
		return true;
	}
}
