/*
 * On click, lists the provider's board-certified specialties one per line in an alert dialog whose
 * only button just closes it.
 */
package com.sytetra.p2m.staywell;

import android.app.AlertDialog;
import android.view.View;

class BoardCertificationsListener implements View.OnClickListener {
	final FAPResultsDetailsActivity activity;

	BoardCertificationsListener(FAPResultsDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		StringBuilder builder = new StringBuilder();
		// Each entry gets a trailing newline, e.g. {"A","B"} gives "A\nB\n"; an empty array shows
		// an empty message.
		for (int i = 0; i < activity.provider.getBoardCertifiedSpecialties().length; i += 1) {
			builder.append(activity.provider.getBoardCertifiedSpecialties()[i] + "\n");
		}
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		alertBuilder.setTitle("Board Certifications");
		alertBuilder.setMessage(builder.toString());
		alertBuilder.setPositiveButton(
				R.string.ok,
				new DismissOnlyListener(this));
		alertBuilder.show();
	}
}
