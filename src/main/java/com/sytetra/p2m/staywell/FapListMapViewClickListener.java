package com.sytetra.p2m.staywell;

import android.view.View;

/**
 * MapListViewClickListener passes the same -1 going the other way, from map to list.
 */
class FapListMapViewClickListener implements android.view.View.OnClickListener {
  final FAPResultsListActivity_V2 activity;

  FapListMapViewClickListener(FAPResultsListActivity_V2 activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Passes -1 to openMap: no result is selected on the map.
    activity.openMap(-1);
  }
}
