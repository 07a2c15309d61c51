/*
 * Confirm handler on the message detail screen that dismisses the dialog, deletes the shown
 * message by its row id and closes the screen; any failure shows error dialog 2521.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

import com.sytetra.p2m.staywell.database.DBManager;
import com.sytetra.p2m.staywell.lib.ErrorLogger;

class MessageDeleteDetailConfirmListener implements DialogInterface.OnClickListener {
  final MessagesDetailActivity activity;

  MessageDeleteDetailConfirmListener(MessagesDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    try {
      dialog.dismiss();
      DBManager.deleteMessage(activity, activity.message.getRowId());
      activity.finish();
    } catch (Exception ex) {
      ErrorLogger.showErrorDialog(activity, 2521, ex.toString(), ex);
    }
  }
}
