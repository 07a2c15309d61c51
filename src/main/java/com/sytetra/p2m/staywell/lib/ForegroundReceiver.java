/*
 * Broadcast receiver that ends the session. It clears the stored access token, sets
 * AppConfig.waitingForAlarm and clears receiverActive, then checks which activity is on top of the
 * first running task. For a fixed set of screens it shows SessionExpiryDialog on the activity held
 * in AppConfig.appContext, with a screen-specific action code. Other screens get no dialog, but by
 * then the token is already cleared.
 */
package com.sytetra.p2m.staywell.lib;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ForegroundReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Receiver", "Received receiver");
        ((StaywellApplication) context).clearAccessToken();
        AppConfig.waitingForAlarm = true;
        int actionCode = 0;
        AppConfig.receiverActive = false;

        ArrayList<String> activities = new ArrayList<String>();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
                .getRunningTasks(Integer.MAX_VALUE);

        // Only the top activity of the first returned task is checked. The list never holds more
        // than this one name, so each contains test is an exact match against it.
        activities.add(0, taskInfo.get(0).topActivity.toString());

        Logger.log("AlarmManager", taskInfo.get(0).topActivity.toString());

        // Action codes are 0 for HomeActivity, 1002 for WellnessMessagesActivity, 1001 for
        // IdCardActivityMultiple and -1 for the screens listed below. Each branch assumes
        // AppConfig.appContext holds a FragmentActivity, or the cast throws.
        FragmentActivity tempContext;
        if (activities.contains("ComponentInfo{com.sytetra.p2m.staywell/com.sytetra.p2m.staywell.HomeActivity}")) {
            tempContext = (FragmentActivity) AppConfig.appContext;
        } else if (activities.contains("ComponentInfo{com.sytetra.p2m.staywell/com.sytetra.p2m.staywell.WellnessMessagesActivity}")) {
            tempContext = (FragmentActivity) AppConfig.appContext;
            actionCode = 1002;
        } else if (activities.contains("ComponentInfo{com.sytetra.p2m.staywell/com.sytetra.p2m.staywell.IdCardActivityMultiple}")) {
            tempContext = ((FragmentActivity) AppConfig.appContext);
            actionCode = 1001;
        } else {
            // only these screens show the session dialog
            if (!activities.contains("ComponentInfo{com.sytetra.p2m.staywell/com.sytetra.p2m.staywell.FAPCategoriesActivity}") &&
                    !activities.contains("ComponentInfo{com.sytetra.p2m.staywell/com.sytetra.p2m.staywell.FAPResultsDetailsActivity}") &&
                    !activities.contains("ComponentInfo{com.sytetra.p2m.staywell/com.sytetra.p2m.staywell.FAPResultsListActivity_V2}") &&
                    !activities.contains("ComponentInfo{com.sytetra.p2m.staywell/com.sytetra.p2m.staywell.FAPResultsMapActivity}") &&
                    !activities.contains("ComponentInfo{com.sytetra.p2m.staywell/com.sytetra.p2m.staywell.FindProviderActivity}") &&
                    !activities.contains("ComponentInfo{com.sytetra.p2m.staywell/com.sytetra.p2m.staywell.InformationActivity}") &&
                    !activities.contains("ComponentInfo{com.sytetra.p2m.staywell/com.sytetra.p2m.staywell.MessagesActivity_V2}") &&
                    !activities.contains("ComponentInfo{com.sytetra.p2m.staywell/com.sytetra.p2m.staywell.MessagesDetailActivity}") &&
                    !activities.contains("ComponentInfo{com.sytetra.p2m.staywell/com.sytetra.p2m.staywell.StaticPageActivity}")) {
                return;
            }
            tempContext = ((FragmentActivity) AppConfig.appContext);
            actionCode = -1;
        }
        SessionExpiryDialog.showSessionDialog(tempContext, actionCode, true);
    }

}
