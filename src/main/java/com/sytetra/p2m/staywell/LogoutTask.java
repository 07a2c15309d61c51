/*
 * Performs logout for HomeActivity, reached through the confirm and click listener chain.
 * doInBackground sends the stored access token to OAuthApiClient.logout and returns null or the
 * caught exception. onPostExecute ends the local session unless the device is offline or the
 * result is an IOException. Ending it stops the session timer, clears the stored token, re-runs
 * the activity's onResume and shows a logged-out message.
 */
package com.sytetra.p2m.staywell;

import androidx.fragment.app.FragmentManager;

import app.util.MessageDialogFragment;
import app.util.NetworkUtils;
import app.common.util.task.TaskCallback;
import java.io.IOException;

import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.SessionTimer;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;

class LogoutTask implements TaskCallback {
    final LogoutConfirmListener owner;

    LogoutTask(LogoutConfirmListener confirmListener) {
        this.owner = confirmListener;

    }

    @Override
    public Object doInBackground() {
        try {
            String accessToken = owner.owner.activity.application
                    .getAccessToken();
            OAuthApiClient.logout(accessToken);
            return null;
        } catch (Exception ex) {

            // Any failure is returned as the result, and only a connection failure (IOException) stops the
            // local logout.
            return ex;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        MessageDialogFragment dialog = null;
        FragmentManager manager = null;
        try {
            // The offline check runs before the result is looked at, so offline even a successful
            // server logout leaves the stored token in place.
            if (NetworkUtils.isNetworkAvailable(owner.owner.activity)) {

                if ((result instanceof IOException)) {
                    dialog = MessageDialogFragment
                            .newInstance("Unable to connect to server.  Please try again later.");
                    manager = owner.owner.activity.getSupportFragmentManager();
                } else {
                    try {

                        // Stopping the timer is best effort; the token is cleared even if this
                        // throws.
                        SessionTimer.stop(owner.owner.activity
                                .getApplication());
                    } catch (Exception ex) {
                        // ignored, the local logout goes on
                    }
                    owner.owner.activity.application.clearAccessToken();
                    // onResume is called directly so the activity runs its resume logic again
                    // after the token is cleared.
                    owner.owner.activity.onResume();

                    dialog = MessageDialogFragment
                            .newInstance("You have been logged out.");
                    manager = owner.owner.activity.getSupportFragmentManager();
                }
            } else {

                dialog = MessageDialogFragment
                        .newInstance("A network communication error occurred. Please try again later.");
                manager = owner.owner.activity.getSupportFragmentManager();
            }
            // Each branch sets both dialog and manager before this single show.
            dialog.show(manager, "dialog");

        } catch (Exception ex) {
            // Any failure in this step shows error code 2330.
            ErrorLogger.showErrorDialog(owner.owner.activity, 2330, ex.toString(), ex);
        }
    }
}
