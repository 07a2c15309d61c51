package com.sytetra.p2m.staywell;

import android.view.View;
import android.widget.AdapterView;

class FapListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
  final FAPResultsListActivity_V2 activity;

  FapListItemClickListener(FAPResultsListActivity_V2 activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // With hasExtraSetupRow set, the last row is the extra-setup entry instead of a result.
    if (activity.hasExtraSetupRow && position == parent.getCount() - 1) {
      activity.onExtraSetup();
    } else {
      activity.openDetails(position, false);
    }
  }
}
