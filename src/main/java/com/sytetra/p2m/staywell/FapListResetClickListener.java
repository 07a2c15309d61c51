package com.sytetra.p2m.staywell;

import android.view.View;

class FapListResetClickListener implements android.view.View.OnClickListener {
  final FAPResultsListActivity_V2 activity;

  FapListResetClickListener(FAPResultsListActivity_V2 activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Passes -1 to openMap as the reset argument.
    activity.openMap(-1);
  }
}
