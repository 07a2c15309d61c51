package app.util.tracking;

import android.app.Activity;

/**
 * Holds the activity in the foreground: set on resume, cleared on pause.
 */
public final class LifecycleTracker {
  /**
   * Null before the first collect and after each pause.
   */
  private static Activity current;

  private LifecycleTracker() {
  }

  public static void collect(Activity activity) {
    current = activity;
  }

  public static void pause() {
    current = null;
  }
}
