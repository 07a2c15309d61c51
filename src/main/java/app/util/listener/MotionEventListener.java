package app.util.listener;

import android.view.MotionEvent;

/**
 * Receives the touch events a view passes on.
 */
public interface MotionEventListener {
  /**
   * Copy the event with MotionEvent.obtain to keep it past this call.
   */
  void onMotionEvent(MotionEvent motionEvent);
}
