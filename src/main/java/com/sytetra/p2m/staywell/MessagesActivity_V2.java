/*
 * Lists stored push messages. Each resume starts a new load through MessageListLoadTask inside a
 * ProgressTask and removes the app's shown notifications. Long-click and click handling go to
 * separate listener objects that get this activity.
 */
package com.sytetra.p2m.staywell;

import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.ListView;

import app.common.util.task.ProgressTask;

import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.e.PushMessage;

import java.util.ArrayList;

public class MessagesActivity_V2 extends BaseActivity {
	ListView messagesList;
	ArrayList<PushMessage> messages;

	private void clearNotifications() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// cancelAll removes every notification this app has posted, not only message ones.
		notificationManager.cancelAll();
	}

	private void bindViews() {
		messagesList = (ListView) findViewById(R.id.messages_list);
	}

	final void loadMessages() {
		// A fresh empty list is given each time, before the task is started.
		messages = new ArrayList<PushMessage>();
		ProgressTask task = new ProgressTask(this, new MessageListLoadTask(this));
		task.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.activity_messages_list);
			showTitle(getResources().getString(R.string.dashboard_messages));
			bindViews();

			// Listeners are attached once in onCreate, while the data reloads on every resume.
			messagesList.setOnItemLongClickListener(new MessageLongClickListener(this));
			messagesList.setOnItemClickListener(new MessageItemClickListener(this));

		} catch (Exception e) {
			// A failure while building the screen shows the error dialog with code 2480.
			ErrorLogger.showErrorDialog(this, 2480, e.toString(), e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on resume rather than create picks up messages that arrived while another screen
		// was in front.
		loadMessages();
		clearNotifications();
	}
}
