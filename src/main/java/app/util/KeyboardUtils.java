/*
 * Hides the soft keyboard by passing the activity window's decor view token with no flags, so the
 * call does not depend on which view has focus.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public final class KeyboardUtils {
  private KeyboardUtils() {
  }

  public static void hideKeyboard(Activity activity) {
    InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
  }
}
