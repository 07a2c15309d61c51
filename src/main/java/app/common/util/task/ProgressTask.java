package app.common.util.task;

import android.content.Context;
import android.os.AsyncTask;

import app.util.ProgressDialogHelper;

/**
 * Shows the progress dialog while the callback works in the background, then dismisses it and
 * hands the result to the callback on the UI thread.
 */
public class ProgressTask extends AsyncTask<Void, Void, Object> implements CancelableTask {
  private final Context context;
  private final TaskCallback callback;
  private final String message;

  public ProgressTask(Context context, TaskCallback callback) {
    this(context, callback, "Loading \u2026");
  }

  /**
   * The dialog text defaults to a single ellipsis character, not three dots.
   */
  public ProgressTask(Context context, TaskCallback callback, String message) {
    this.context = context;
    this.callback = callback;
    this.message = message;
  }

  @Override
  protected void onPreExecute() {
    ProgressDialogHelper.show(context, this, message);
  }

  @Override
  protected Object doInBackground(Void... params) {
    return callback.doInBackground();
  }

  @Override
  protected void onPostExecute(Object result) {
    // Dismissed first, so the dialog closes even if the callback throws.
    ProgressDialogHelper.dismiss();
    callback.onPostExecute(result);
  }

  @Override
  public void cancel() {
    // Interrupts the background thread. A cancelled task gets onCancelled instead of
    // onPostExecute, so the callback sees no result.
    cancel(true);
  }
}
