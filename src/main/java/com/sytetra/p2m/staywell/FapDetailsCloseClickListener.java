package com.sytetra.p2m.staywell;

import android.view.View;

class FapDetailsCloseClickListener implements View.OnClickListener {
  final FAPResultsDetailsActivity activity;

  FapDetailsCloseClickListener(FAPResultsDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Opens the map with no permission check, unlike the retry listener.
    activity.openMap();
  }
}
