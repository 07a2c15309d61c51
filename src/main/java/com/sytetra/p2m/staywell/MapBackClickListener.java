/*
 * Click handler on the results map that acts like the system back button by calling the activity's
 * onBackPressed.
 */
package com.sytetra.p2m.staywell;

import android.view.View;

class MapBackClickListener implements android.view.View.OnClickListener {
	
	final FAPResultsMapActivity activity;
	
	MapBackClickListener(FAPResultsMapActivity act) {		
		activity = act;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
	
}
