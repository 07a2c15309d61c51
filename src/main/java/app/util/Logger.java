package app.util;

// Logging is switched off; both methods do nothing.
public class Logger {

  /**
   * Arguments such as e.toString() are still evaluated before being discarded.
   */
  public static void log(String tag, String message) {
  }

  public static void logError(String tag, String message, Exception exc) {
  }

}
