/*
 * Keeps at most one wellness group open. Expanding a group collapses the previously selected one,
 * records the new selection, switches its arrow to the up icon and reports usage through
 * activity.sendFeatureInfo.
 */
package com.sytetra.p2m.staywell;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

class WellnessGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final WellnessMessagesActivity activity;
	
	WellnessGroupExpandListener(WellnessMessagesActivity owner) {
		activity = owner;
	}
	
	@Override
	public void onGroupExpand(int groupPosition) {
		// The group's row among those on screen, taken before the previous group collapses.
		int row = activity.messagesList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition))
				- activity.messagesList.getFirstVisiblePosition();
		if(groupPosition != activity.selectedIndex) {
			activity.messagesList.collapseGroup(activity.selectedIndex);
		}
		// This assignment must follow collapseGroup, because the collapse listener reads
		// selectedIndex to find the arrow to reset.
		activity.selectedIndex = groupPosition;
		// An off-screen row gives null here, so neither the icon change nor the usage report
		// happens.
		View more = activity.messagesList.getChildAt(row);
		if( more != null ) {
			ImageView arrow = (ImageView) more.findViewById(R.id.fap_results_list_row_more_icon);
			if( arrow != null ) {
				arrow.setImageResource(R.drawable.ic_more_up);
				activity.sendFeatureInfo();
			}
		}
	}
}
