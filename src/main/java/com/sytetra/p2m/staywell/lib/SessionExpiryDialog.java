/*
 * Shows a session message dialog and clears the stored access token. An expired session with code
 * -1 or 0 gets the expired text, an expired session with any other code gets the one minute
 * warning, and a session that is not expired gets the inactivity text.
 */
package com.sytetra.p2m.staywell.lib;

import androidx.fragment.app.FragmentActivity;

import app.util.MessageDialogFragment;

import com.sytetra.p2m.staywell.R;

public class SessionExpiryDialog {

    public static void showSessionDialog(FragmentActivity activity, int returnCode, boolean isSessionExpired) {
        MessageDialogFragment dialogFragment = MessageDialogFragment
                .newInstance(isSessionExpired ? ((returnCode == -1 || returnCode == 0) ? "Your session has been expired."
                        : "You will be logged out in one minute. This is to make sure your information is protected. If you want to continue, please log back in.") : "You have been logged out due to no activity. This is to make sure your information is protected.");
        dialogFragment.show(activity.getSupportFragmentManager(), "dialog");

        StaywellApplication application = (StaywellApplication) activity
                .getApplication();
        // The token is cleared as soon as the dialog is shown, before the user responds.
        application.clearAccessToken();

        // With code -1 no OK listener is attached, so the user is not navigated away.
        if (returnCode != -1) {
            dialogFragment.setPositiveButton(activity.getString(R.string.ok),
                    new SessionExpiredListener(activity, activity));
        }
    }
}
