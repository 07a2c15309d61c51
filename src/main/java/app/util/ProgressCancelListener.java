/*
 * Cancels the task when the progress dialog is cancelled; ProgressDialogHelper attaches it only
 * when the task is non-null.
 */
package app.util;

import android.content.DialogInterface;

import app.common.util.task.CancelableTask;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final CancelableTask task;

	ProgressCancelListener(CancelableTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel();
	} 
}
