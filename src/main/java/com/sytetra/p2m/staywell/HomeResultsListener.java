/*
 * Handles a home-screen dialog button by opening the results list as search screen 2, passing the
 * application's current location for the search.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;

class HomeResultsListener implements DialogInterface.OnClickListener{
    final HomeActivity activity;

    HomeResultsListener(HomeActivity homeActivity)
    {
        activity = homeActivity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {

        Intent i = new Intent(activity, FAPResultsListActivity_V2.class);
        Location loc = activity.application.getLocation();

        // With no location the extras are left out, and the list's getDouble calls then read 0.0.
        if (loc != null)
        {
            i.putExtra("LATITUDE", loc.getLatitude());
            i.putExtra("LONGITUDE", loc.getLongitude());
        }
        i.putExtra("com.sytetra.p2m.staywell.find.CurrentSearchScreen", 2);
        activity.startActivity(i);
	}
}
