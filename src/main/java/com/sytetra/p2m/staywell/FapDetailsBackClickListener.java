/*
 * Click handler that passes a tap on the details screen's back control to the activity's
 * onBackPressed.
 */
package com.sytetra.p2m.staywell;

import android.view.View;

class FapDetailsBackClickListener implements View.OnClickListener {
  final FAPResultsDetailsActivity activity;

  FapDetailsBackClickListener(FAPResultsDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
