/*
 * Button handler that only dismisses its dialog; the board-certifications alert uses it for its
 * single OK button.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class DismissOnlyListener implements DialogInterface.OnClickListener {
	final BoardCertificationsListener listener;

	DismissOnlyListener(BoardCertificationsListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}

}
