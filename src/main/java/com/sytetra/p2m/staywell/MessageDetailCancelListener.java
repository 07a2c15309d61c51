/*
 * Dialog button handler for the message detail screen that only dismisses the dialog and changes
 * nothing else.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class MessageDetailCancelListener implements DialogInterface.OnClickListener {
  final MessagesDetailActivity activity;

  MessageDetailCancelListener(MessagesDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
