/*
 * Cancel handler for the logout confirmation dialog; it keeps its owner but only dismisses the
 * dialog.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnClickListener {
    final LogoutClickListener owner;

    LogoutCancelListener(LogoutClickListener clickListener) {
        this.owner = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
