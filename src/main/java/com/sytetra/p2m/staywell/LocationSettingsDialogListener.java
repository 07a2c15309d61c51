/*
 * Dialog button handler that dismisses the dialog, then opens the system location-source settings
 * screen through the owner's activity, started for a result with request code 0.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
  final ResultsListCallback owner;

  LocationSettingsDialogListener(ResultsListCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();
    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    owner.activity.startActivityForResult(myIntent, 0);
  }
}
