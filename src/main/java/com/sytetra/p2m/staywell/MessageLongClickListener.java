/*
 * Long-click handler for the messages list that shows a delete prompt; its Yes button deletes the
 * message at the pressed position and its No button just closes the prompt.
 */
package com.sytetra.p2m.staywell;

import android.view.View;
import android.widget.AdapterView;

import app.util.Logger;
import app.util.MessageDialogFragment;

class MessageLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
  final MessagesActivity_V2 activity;

  MessageLongClickListener(MessagesActivity_V2 activity) {
    this.activity = activity;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
    Logger.log("MessagesActivity_V2", "List Item Long Click");
    MessageDialogFragment newFragment = MessageDialogFragment.newInstance("Are you sure you want to delete this message?");
    androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
    newFragment.show(fm, "dialog");
    newFragment.setPositiveButton(activity.getResources().getString(R.string.yes), new MessageDeleteConfirmListener(this, position));
    newFragment.setNegativeButton(activity.getString(R.string.no), new MessageDeleteCancelListener(this));
    // Returning true consumes the long click, so no ordinary item click follows it.
    return true;
  }
}
