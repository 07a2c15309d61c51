/*
 * Click handler that asks FAPResultsMapActivity.showList to present activity.searchResults as a
 * list, with -1 as its third argument.
 */
package com.sytetra.p2m.staywell;

import android.view.View;

class MapListViewClickListener implements android.view.View.OnClickListener {
	
	final FAPResultsMapActivity activity;
	
	MapListViewClickListener(FAPResultsMapActivity act) {
		activity = act;
	}
	
	@Override
	public void onClick(View v) {
		FAPResultsMapActivity.showList(activity, activity.searchResults, -1);
	}
	
}
