/*
 * On confirmation, dismisses the dialog and runs LogoutTask inside a ProgressTask showing "Logging
 * out …". It reaches the activity through the owning LogoutClickListener.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

import app.common.util.task.ProgressTask;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final LogoutClickListener owner;

    LogoutConfirmListener(LogoutClickListener clickListener) {
        this.owner = clickListener;
    }

    private void logout() {
        new ProgressTask(owner.activity, new LogoutTask(this),
                "Logging out …").execute();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        logout();
    }
}
