/*
 * No-button handler for the delete-message prompt: it only dismisses the dialog, so the message
 * stays in the database.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class MessageDeleteCancelListener implements DialogInterface.OnClickListener {
  final MessageLongClickListener owner;

  MessageDeleteCancelListener(MessageLongClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
