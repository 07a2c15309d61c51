/*
 * Handles the OK button of the session dialog, acting on the kind of screen that showed it. On the
 * home screen it refreshes host in place. From the messages or id card screen it starts
 * HomeActivity with a session expired flag and a screen type extra. Any other screen gets no
 * action.
 */
package com.sytetra.p2m.staywell.lib;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.sytetra.p2m.staywell.HomeActivity;
import com.sytetra.p2m.staywell.IdCardActivityMultiple;
import com.sytetra.p2m.staywell.WellnessMessagesActivity;

final class SessionExpiredListener implements DialogInterface.OnClickListener {
    final FragmentActivity activity;
    final FragmentActivity host;

    SessionExpiredListener(FragmentActivity activity,
                           FragmentActivity host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The instanceof checks test activity, while the refresh call and startActivity go through
        // host. SessionExpiryDialog passes the same object for both.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) host).refresh();
        } else if (activity instanceof WellnessMessagesActivity) {
            Intent intent = new Intent(activity.getApplicationContext(),
                    HomeActivity.class);
            intent.putExtra("SESSION_EXPIRED", true);
            // messages screen
            intent.putExtra("SCREEN_TYPE", 1002);
            // CLEAR_TOP drops the screens above an existing HomeActivity, so the user lands on it
            // directly.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            host.startActivity(intent);
        } else if (activity instanceof IdCardActivityMultiple) {
            Intent intent = new Intent(activity.getApplicationContext(),
                    HomeActivity.class);
            intent.putExtra("SESSION_EXPIRED", true);
            // id card screen
            intent.putExtra("SCREEN_TYPE", 1001);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            host.startActivity(intent);
        }
    }
}
