/*
 * Click handler that dials the detail's phone number, but only when ensureCallPhonePermission
 * returns true; otherwise the tap does nothing here.
 */
package com.sytetra.p2m.staywell;

import android.view.View;

class FapDetailsCallClickListener implements View.OnClickListener {
  final FAPResultsDetailsActivity activity;

  FapDetailsCallClickListener(FAPResultsDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.ensureCallPhonePermission()) {
      activity.dialPhone();
    }
  }
}
