package app.common.util.task;

/**
 * The work a ProgressTask runs: doInBackground off the UI thread, then onPostExecute on it with
 * the result (an exception is handed on as the result).
 */
public interface TaskCallback {
  /**
   * Runs off the UI thread, so it must not touch views.
   */
  Object doInBackground();

  void onPostExecute(Object result);
}
