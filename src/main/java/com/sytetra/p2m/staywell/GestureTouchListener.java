/*
 * Forwards each touch to the activity's gesture detector and marks the event consumed only when
 * the detector handled it, leaving the rest to the view.
 */
package com.sytetra.p2m.staywell;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener{
	final IdCardActivityMultiple activity;

	GestureTouchListener(IdCardActivityMultiple activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	      if (activity.gestureDetector.onTouchEvent(event)) {	      
	        return true;
	      }
	      return false;
	}
}
