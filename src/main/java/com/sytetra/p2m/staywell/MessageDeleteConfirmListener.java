/*
 * Yes-button handler for the delete-message prompt: it dismisses the dialog, takes the message at
 * the stored list position, deletes it from the database by row id and reloads the list. Any
 * failure shows error dialog 2270.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

import app.util.Logger;
import com.sytetra.p2m.staywell.database.DBManager;
import com.sytetra.p2m.staywell.e.PushMessage;
import com.sytetra.p2m.staywell.lib.ErrorLogger;

class MessageDeleteConfirmListener implements DialogInterface.OnClickListener {
  final MessageLongClickListener owner;
  final int position;

  MessageDeleteConfirmListener(MessageLongClickListener owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    try {
      dialog.dismiss();
      // Uses the position captured at long-click time, so it must still index the same row.
      int msgID = ((PushMessage) owner.activity.messagesList.getItemAtPosition(position)).getRowId();
      Logger.log("MessagesListAdapter", "msgID :: " + msgID);
      DBManager.deleteMessage(owner.activity, msgID);
      owner.activity.loadMessages();
    } catch (Exception ex) {
      ErrorLogger.showErrorDialog(owner.activity, 2270, ex.toString(), ex);
    }
  }
}
