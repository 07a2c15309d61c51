/*
 * Asks the user to confirm logging out when a view in HomeActivity is clicked. The confirmation
 * dialog's positive button goes to LogoutConfirmListener and its negative button to
 * LogoutCancelListener. Both keep a reference back to this listener to reach the activity. A
 * failure while building the dialog shows error code 2335.
 */
package com.sytetra.p2m.staywell;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.util.MessageDialogFragment;

import com.sytetra.p2m.staywell.lib.ErrorLogger;

class LogoutClickListener implements View.OnClickListener {
    final HomeActivity activity;

    LogoutClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            MessageDialogFragment dialog = null;
            FragmentManager manager = null;
            dialog = MessageDialogFragment
                    .newInstance("Are you sure you want to log out?");
            manager = activity.getSupportFragmentManager();
            dialog.show(manager, "dialog");
            dialog.setPositiveButton(activity.getResources().getString(R.string.logout),
                    new LogoutConfirmListener(this));
            dialog.setNegativeButton(activity.getString(R.string.cancel),
                    new LogoutCancelListener(this));

        } catch (Exception ex) {
            ErrorLogger.showErrorDialog(activity, 2335, ex.toString(), ex);
        }
    }
}
