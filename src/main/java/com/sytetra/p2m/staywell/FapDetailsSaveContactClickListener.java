/*
 * Click handler that saves the shown result as a contact only when ensureWriteContactsPermission
 * returns true; otherwise the tap does nothing here.
 */
package com.sytetra.p2m.staywell;

import android.view.View;

class FapDetailsSaveContactClickListener implements View.OnClickListener {
  final FAPResultsDetailsActivity activity;

  FapDetailsSaveContactClickListener(FAPResultsDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.ensureWriteContactsPermission()) {
      activity.saveContact();
    }
  }
}
