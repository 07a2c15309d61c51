/*
 * Handles a home-screen dialog button by opening the categories screen with FindProvider set to 2,
 * and clears any screens above an existing instance.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;
import android.content.Intent;

class HomeCategoriesListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    HomeCategoriesListener(HomeActivity homeActivity)
    {
        activity = homeActivity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity.getApplicationContext(), FAPCategoriesActivity.class).putExtra("FindProvider", 2).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
}
