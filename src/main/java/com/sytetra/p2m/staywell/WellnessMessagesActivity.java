/*
 * Lists wellness messages that the caller passes as a serialized byte array, in an expandable list
 * whose adapter and listeners are built here. Long clicks and group expand or collapse events go
 * to separate listener classes bound to this activity. updateMessageStatus runs a progress task
 * for one message, and onResume sends the user home when no access token remains.
 */
package com.sytetra.p2m.staywell;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import app.util.SerializationUtils;
import app.common.util.task.ProgressTask;

import com.sytetra.p2m.staywell.adapters.ServicesExpandableListAdapter;
import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.e.WellnessMessage;
import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.StaywellApplication;

import java.io.IOException;
import java.util.List;

public class WellnessMessagesActivity extends BaseActivity {

    ExpandableListView messagesList;
    List<WellnessMessage> messages;
    StaywellApplication application;
    ServicesExpandableListAdapter messagesAdapter;
    protected int lastGroup;
    protected int selectedIndex = -1;

    private boolean checkSession() {
        super.onResume();
        // Without an access token the user goes to the home screen; CLEAR_TOP removes activities
        // above an existing home instance.
        if (application != null && !application.hasAccessToken()) {
            startActivity(new Intent(application, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return false;
        } else
            return true;
    }

    private void loadMessages() throws IOException, ClassNotFoundException {
        Bundle bundle = getIntent().getExtras();
        // With no extras, messages stays null and the adapter is built with a null list.
        if (bundle != null) {
            byte[] data = bundle.getByteArray("com.sytetra.p2m.staywell.WellnessMessagesList");
            // The extra must hold a serialized List of WellnessMessage; the cast is unchecked, so
            // a wrong element type only shows up when elements are used.
            messages = (List<WellnessMessage>) SerializationUtils.deserialize(data);
        }
    }

    private void setupList() {
        messagesList = (ExpandableListView) findViewById(R.id.messagesList);
        messagesAdapter = new ServicesExpandableListAdapter(this, messages, this.application);
        messagesList.setAdapter(messagesAdapter);
        messagesList.setOnItemLongClickListener(new WellnessLongClickListener(this));
        messagesList.setOnGroupExpandListener(new WellnessGroupExpandListener(this));
        messagesList.setOnGroupCollapseListener(new WellnessGroupCollapseListener(this));
    }

    final void sendFeatureInfo() {
        new WellnessFeatureTask(this).execute();
    }

    protected void updateMessageStatus(WellnessMessage message) {
        new ProgressTask(this, new WellnessRemoveCallback(this, message), "Updating status …").execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (StaywellApplication) getApplication();
        try {
            setContentView(R.layout.activity_wellness_messages);
            showTitle(getResources().getString(R.string.title_wellness_services));
            // Messages must be loaded before setupList, which hands the list to the adapter.
            loadMessages();
            setupList();
        } catch (Exception e) {
            ErrorLogger.showErrorDialog(this, 2600, e.toString(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        application = (StaywellApplication) getApplication();
        checkSession();
        // While the app is waiting for an alarm, this screen closes on every resume.
        if (AppConfig.waitingForAlarm)
            finish();
    }

}
