/*
 * Item click handler for the messages list that opens MessagesDetailActivity with the clicked
 * position, the dashboard-messages label as FROM, and the clicked PushMessage serialized under
 * MESSAGE.
 */
package com.sytetra.p2m.staywell;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.util.Logger;
import app.util.SerializationUtils;
import com.sytetra.p2m.staywell.e.PushMessage;

import java.io.IOException;

class MessageItemClickListener implements android.widget.AdapterView.OnItemClickListener {
  final MessagesActivity_V2 activity;

  MessageItemClickListener(MessagesActivity_V2 activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Logger.log("MessagesActivity_V2", "List Item Click");
    Intent intent = new Intent(activity.getApplicationContext(), MessagesDetailActivity.class);
    intent.putExtra("POSITION", position);
    intent.putExtra("FROM", activity.getResources().getString(R.string.dashboard_messages));

    try {
      // If serialization throws IOException, the MESSAGE extra is left out and the detail screen
      // still starts without it.
      intent.putExtra("MESSAGE", SerializationUtils.serialize((PushMessage) parent.getItemAtPosition(position)));
    } catch (IOException e) {
    }

    activity.startActivity(intent);
  }
}
