/*
 * OK-button handler for the reference-data error dialog: it sends the owning activity on to the
 * home screen, then dismisses the dialog.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class ReferenceDataErrorOkListener implements DialogInterface.OnClickListener {
  final ReferenceDataLoadTask owner;

  ReferenceDataErrorOkListener(ReferenceDataLoadTask owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.owner.activity.goToHome();
    dialog.dismiss();
  }
}
