/*
 * Click handler for the detail screen's delete control; it hands the tap to the activity's onReady
 * method.
 */
package com.sytetra.p2m.staywell;

import android.view.View;

class MessageDetailDeleteClickListener implements View.OnClickListener {
  final MessagesDetailActivity activity;

  MessageDetailDeleteClickListener(MessagesDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onReady();
  }
}
