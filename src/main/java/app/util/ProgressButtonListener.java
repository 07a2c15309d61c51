/*
 * Handles the progress dialog's cancel button: it cancels the task if there is one, then dismisses
 * the dialog through ProgressDialogHelper.
 */
package app.util;

import android.view.View;

import app.common.util.task.CancelableTask;

final class ProgressButtonListener implements View.OnClickListener {
	final CancelableTask task;

	ProgressButtonListener(CancelableTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View view) {
		if (task != null) {
			task.cancel();
		}
		ProgressDialogHelper.dismiss();
	}
}
