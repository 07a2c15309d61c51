/*
 * Opens the categories screen on click and passes the static FindProviderActivity.findProvider
 * value under the "FindProvider" extra.
 */
package com.sytetra.p2m.staywell;

import android.content.Intent;
import android.view.View;

class FindProviderCategoriesClickListener implements android.view.View.OnClickListener {

	final FindProviderActivity activity;
	
	FindProviderCategoriesClickListener(FindProviderActivity act) {
		activity = act;
	}
	
	@Override
	public void onClick(View v) {
		/* Launch another Activity */
		activity.startActivity(new Intent(activity.getApplicationContext(), FAPCategoriesActivity.class).putExtra("FindProvider", FindProviderActivity.findProvider).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	
	
}
