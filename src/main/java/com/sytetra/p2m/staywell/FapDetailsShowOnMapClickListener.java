/*
 * Click handler that opens the map for the shown result only when ensureLocationPermission returns
 * true; a false result leaves the tap without effect.
 */
package com.sytetra.p2m.staywell;

import android.view.View;

class FapDetailsShowOnMapClickListener implements View.OnClickListener {
  final FAPResultsDetailsActivity activity;

  FapDetailsShowOnMapClickListener(FAPResultsDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.ensureLocationPermission()) {
      activity.openMap();
    }
  }
}
