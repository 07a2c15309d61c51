/*
 * Dialog button handler that only dismisses its dialog; MessageDialogFragment uses it for the
 * default OK button.
 */
package app.util;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final MessageDialogFragment fragment;

	DismissClickListener(MessageDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
