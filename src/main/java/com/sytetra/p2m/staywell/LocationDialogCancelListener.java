/*
 * Dialog button handler that dismisses the dialog and takes no other action, so location settings
 * stay as they were.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class LocationDialogCancelListener implements DialogInterface.OnClickListener {
  final ResultsListCallback owner;

  LocationDialogCancelListener(ResultsListCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();
  }
}
