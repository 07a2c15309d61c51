/*
 * Click handler that sends a tap on the results list's back control to the list activity's
 * onBackPressed.
 */
package com.sytetra.p2m.staywell;

import android.view.View;

class FapListBackClickListener implements android.view.View.OnClickListener  {
  final FAPResultsListActivity_V2 activity;

  FapListBackClickListener(FAPResultsListActivity_V2 activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
