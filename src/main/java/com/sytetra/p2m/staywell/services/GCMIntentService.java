/*
 * Receives Firebase push messages, stores each one and shows it as a notification.
 * onMessageReceived builds a PushMessage from the data payload, stamps it with the current date
 * and inserts it through DBManager. showNotification then posts a notification whose tap opens
 * MessagesDetailActivity with the serialized message, placed above its declared parent screens.
 * The row id from the insert serves as both the notification id and the PendingIntent request
 * code, so each stored message gets its own notification and its own tap target.
 */
package com.sytetra.p2m.staywell.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.util.DateFormatter;
import app.util.Logger;
import app.util.SerializationUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sytetra.p2m.staywell.MessagesDetailActivity;
import com.sytetra.p2m.staywell.R;
import com.sytetra.p2m.staywell.e.PushMessage;
import com.sytetra.p2m.staywell.database.DBManager;
import com.sytetra.p2m.staywell.lib.StaywellApplication;

import java.io.IOException;
import java.util.Calendar;

public class GCMIntentService extends FirebaseMessagingService {

    /**
     * Set from getApplication() at the start of each onMessageReceived call.
     */
    StaywellApplication application;
    int messageCount = 0;

    private void showNotification(Context context, PushMessage item) {
        try {
            NotificationCompat.Builder notificationBuilder;
            // The channel id "Staywell" matches the channel created below. On Android O and later,
            // a notification whose channel does not exist is not shown.
            notificationBuilder = new NotificationCompat.Builder(this, "Staywell");
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.ic_launcher));
            notificationBuilder.setTicker(item.getText());
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);

            notificationBuilder.setContentTitle("Message from "
                    + getString(R.string.app_name));
            notificationBuilder.setContentText(item.getText());
            notificationBuilder.setWhen(Calendar.getInstance().getTimeInMillis());
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            Intent intent = new Intent(this, MessagesDetailActivity.class);
            intent.putExtra("POSITION", 0);
            intent.putExtra("FROM", "NOTIFICATION");
            intent.putExtra("MESSAGE", SerializationUtils.serialize(item));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // TaskStackBuilder adds the parent activities declared for MessagesDetailActivity, so
            // Back from the opened message leads to its parent screen instead of leaving the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(MessagesDetailActivity.class);
            stackBuilder.addNextIntent(intent);
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so
            // the extras always belong to this message.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(item.getRowId(),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists does not add a second one, so this runs on
            // every message without piling up channels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "Staywell";

                NotificationChannel mChannel = new NotificationChannel(
                        id, "Staywell", NotificationManager.IMPORTANCE_HIGH);

                notificationBuilder.setChannelId(id);
                notificationManager.createNotificationChannel(mChannel);
            }
            notificationManager.notify(item.getRowId(),
                    notificationBuilder.build());
        } catch (IOException e) {
            Logger.logError("GCMIntentService", "Error in Notify", e);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        application = (StaywellApplication) getApplication();

        application.setFailedLoginAttempts(application
                .getFailedLoginAttempts() + 1);

        PushMessage item;
        Logger.log("GCMIntentService", "Received message");
        try {
            // The payload field "message" becomes the item text as well as the notification text and
            // ticker. A missing field still creates an item with a null text.
            String messageStr = message.getData().get("message");
            item = new PushMessage();
            item.setText(messageStr);
            item.setDate(DateFormatter.formatCurrentDate());
            // The insert must come first, because showNotification uses the returned row id for
            // both of its ids.
            item.setRowId(DBManager.insertMessage(
                    application.getApplicationContext(), item));
            showNotification(application.getApplicationContext(), item);
        } catch (Exception e) {
            Logger.logError("GCMIntentService", e.toString(), e);
        }
    }

}
