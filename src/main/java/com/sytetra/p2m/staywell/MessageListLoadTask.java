/*
 * Loads stored messages as a task callback: doInBackground reads them from DBManager and returns
 * either the list or the thrown exception. onPostExecute then shows a generic error dialog for an
 * exception, or stores the list on the activity and binds a new MessagesListAdapter to the list
 * view.
 */
package com.sytetra.p2m.staywell;

import android.widget.BaseAdapter;

import app.util.MessageDialogFragment;
import app.common.util.task.TaskCallback;
import com.sytetra.p2m.staywell.adapters.MessagesListAdapter;
import com.sytetra.p2m.staywell.database.DBManager;
import com.sytetra.p2m.staywell.lib.ErrorLogger;

import java.util.ArrayList;

class MessageListLoadTask implements TaskCallback {
  final MessagesActivity_V2 activity;

  MessageListLoadTask(MessagesActivity_V2 activity) {
    this.activity = activity;
  }

  @Override
  public Object doInBackground() {
    Object data;

    try {
      data = DBManager.getMessages(activity.getApplicationContext());
    } catch (Exception ex) {
      data = ex;
    }

    return data;
  }

  @Override
  public void onPostExecute(Object result) {
    try {
      BaseAdapter adapter;

      if(result instanceof Exception) {
        MessageDialogFragment newFragment = MessageDialogFragment.newInstance("An unexpected error occured.");
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        newFragment.show(fm, "dialog");
      } else {
        // A null result is stored, but no adapter is set, so the list view keeps its previous
        // adapter.
        activity.messages = (ArrayList) result;

        if (activity.messages != null) {
          adapter = new MessagesListAdapter(activity, activity.messages);
          adapter.notifyDataSetChanged();
          activity.messagesList.setAdapter(adapter);
        }
      }
    } catch(Exception ex) {
      // Errors while binding the adapter show error dialog 2485.
      ErrorLogger.showErrorDialog(activity, 2485, ex.toString(), ex);
    }
  }
}
