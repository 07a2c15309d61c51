/*
 * Resets the arrow of the selected wellness group to the "more" icon when a group collapses.
 */
package com.sytetra.p2m.staywell;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

class WellnessGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

	final WellnessMessagesActivity activity;
	
	WellnessGroupCollapseListener(WellnessMessagesActivity owner) {
		activity = owner;
	}
	
	@Override
	public void onGroupCollapse(int groupPosition) {
		// The row comes from activity.selectedIndex, not from groupPosition. getChildAt counts
		// only visible rows, so the flat position minus the first visible position gives the
		// on-screen child, and an off-screen group yields null.
		View more = activity.messagesList.getChildAt(activity.messagesList.getFlatListPosition(
				ExpandableListView.getPackedPositionForGroup(activity.selectedIndex)) - activity.messagesList.getFirstVisiblePosition());
		if( more != null ) {
				ImageView arrow = (ImageView) more.findViewById(R.id.fap_results_list_row_more_icon);
				if( arrow != null ) {
					arrow.setImageResource(R.drawable.ic_arrow_more);					
				}
		}
	}
}
