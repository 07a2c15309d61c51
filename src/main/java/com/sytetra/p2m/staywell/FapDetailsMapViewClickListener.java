package com.sytetra.p2m.staywell;

import android.view.View;

/**
 * Reaches the same openMap as the show-on-map listener but skips its permission gate.
 */
class FapDetailsMapViewClickListener implements View.OnClickListener {
  final FAPResultsDetailsActivity activity;

  FapDetailsMapViewClickListener(FAPResultsDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Opens the map with no permission check, unlike the show-on-map listener.
    activity.openMap();
  }
}
