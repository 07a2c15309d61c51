/*
 * Dismisses the dialog and opens the system location settings screen from HomeActivity, started
 * for a result with request code 0.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    LocationSettingsListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),0);
    }
}
