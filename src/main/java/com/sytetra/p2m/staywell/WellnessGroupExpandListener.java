package com.sytetra.p2m.staywell;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

/**
 * Keeps one group expanded at a time and flips its arrow icon to up.
 */
class WellnessGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final WellnessMessagesActivity activity;
	
	WellnessGroupExpandListener(WellnessMessagesActivity owner) {
		activity = owner;
	}
	
	@Override
	public void onGroupExpand(int groupPosition) {
		if(groupPosition != activity.selectedIndex) {
			activity.messagesList.collapseGroup(activity.selectedIndex);
		}
		activity.selectedIndex = groupPosition;
		// getChildAt counts visible rows only, so after scrolling this can return another row or
		// null.
		View more = activity.messagesList.getChildAt(groupPosition);
		if( more != null ) {
			ImageView economy = (ImageView) more.findViewById(R.id.fap_results_list_row_more_icon);
			if( economy != null ) {
				economy.setImageResource(R.drawable.ic_more_up);
				activity.refreshMessages();
			}
		}
	}
}
