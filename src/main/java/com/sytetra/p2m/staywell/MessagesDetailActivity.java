package com.sytetra.p2m.staywell;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.ImageButton;
import android.widget.TextView;

import app.util.MessageDialogFragment;
import app.util.SerializationUtils;

import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.database.DBManager;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.StaywellApplication;
import com.sytetra.p2m.staywell.e.PushMessage;

/**
 * Shows one message passed as a serialized PushMessage; the delete action asks for confirmation
 * first.
 */
public class MessagesDetailActivity extends BaseActivity {
	PushMessage message;
	StaywellApplication application;
	private int messageIndex;
	private String fromSource;
	private TextView titleView, descriptionView;
	ImageButton deleteButton;

	private void showMessage(int position) {
		try {
			// A status of 0 triggers a database update for the message before it is shown.
			if (message.getStatus() == 0)
				DBManager.updateMessage(getApplicationContext(), message);

			titleView.setText(message.getDate());
			// The description text is taken from getText, and Linkify turns web, email, phone and
			// map text into links.
			descriptionView.setText(message.getText());
			Linkify.addLinks(descriptionView, Linkify.ALL);
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2515, e.toString(), e);
		}
	}

	private void readArguments() {
		try {
			Bundle b = getIntent().getExtras();

			if (b != null) {
				// MESSAGE must hold a serialized PushMessage; without extras, message and fromSource
				// stay null and later steps fail into the error dialog.
				message = (PushMessage) SerializationUtils.deserialize(b.getByteArray("MESSAGE"));
				messageIndex = b.getInt("POSITION");
				fromSource = b.getString("FROM");
			}
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2520, e.toString(), e);
		}
	}

	private void bindViews() {
		descriptionView = (TextView) findViewById(R.id.messageDetailDescTxtView);
		titleView = (TextView) findViewById(R.id.messageDetailTitleTxtView);
	}

	private void sendFeatureInfo() {
		MessageDetailFeatureInfoTask task = new MessageDetailFeatureInfoTask(this);

		task.execute();
	}

	/**
	 * Runs when the action button is tapped; deletion happens only through the Yes listener.
	 */
	@Override
	protected void onReady() {
		MessageDialogFragment mdf = MessageDialogFragment.newInstance("Are you sure you want to delete this message?");

		mdf.show(this.getSupportFragmentManager(), "dialog");
		mdf.setPositiveButton(getResources().getString(R.string.yes), new MessageDeleteDetailConfirmListener(this));
		mdf.setNegativeButton(getString(R.string.no), new MessageDetailCancelListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (StaywellApplication) getApplication();

		try {
			sendFeatureInfo();
			showActionButton();
			deleteButton = (ImageButton) findViewById(R.id.action);
			deleteButton.setBackgroundResource(R.drawable.ic_action_delete);
			deleteButton.setOnClickListener(new MessageDetailDeleteClickListener(this));
			setContentView(R.layout.activity_messages_details);
			showTitle(getResources().getString(R.string.dashboard_messages));

			readArguments();
			bindViews();

			// FROM equal to NOTIFICATION uses the app name as title; any other source uses the
			// alerts title.
			showTitle( fromSource.equals("NOTIFICATION") ? getResources().getString(R.string.app_name) :  getResources().getString(R.string.title_alerts));
			showMessage(messageIndex);
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2510, e.toString(), e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		application = (StaywellApplication) getApplication();
		// Viewing a message resets the failed login attempt counter.
		application.setFailedLoginAttempts(0);
	}
}
