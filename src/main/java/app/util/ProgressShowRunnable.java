/*
 * Makes visible the cancel button that ProgressDialogHelper.show created most recently.
 */
package app.util;

import android.view.View;

final class ProgressShowRunnable implements Runnable {
	@Override
	public void run() {
		ProgressDialogHelper.cancelButton.setVisibility(View.VISIBLE);
	}
}
