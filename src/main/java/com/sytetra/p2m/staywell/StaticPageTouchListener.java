package com.sytetra.p2m.staywell;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports page use on each touch-down; returning false lets the view still handle the event.
 */
class StaticPageTouchListener implements android.view.View.OnTouchListener {

	final StaticPageActivity activity;
	
	StaticPageTouchListener(StaticPageActivity act) {
		activity = act;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
			activity.sendFeatureInfo();
		}
		return false;
	}

}
