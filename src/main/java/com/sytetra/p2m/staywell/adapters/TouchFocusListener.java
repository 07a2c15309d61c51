package com.sytetra.p2m.staywell.adapters;

import android.view.MotionEvent;
import android.view.View;

/** Sends the feature info when a touch selects the phone number.
 */
class TouchFocusListener implements View.OnTouchListener {
	/**
	 * Owner object.
	 */
	final ServicesExpandableListAdapter owner;
	/** Builds with the owner object.
	 * 
	 * @param owner The owner object.
	 */
	TouchFocusListener(final ServicesExpandableListAdapter owner) {
        this.owner = owner;
    }
    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // Reports only when the touch moved focus onto the touched phone number view.
        if (((android.widget.TextView) view).didTouchFocusSelect()) {
        	owner.sendFeatureInfo();
        }
        // Returning false leaves the touch unconsumed, so the link click and focus handling still
        // run.
        return false;
    }
}
