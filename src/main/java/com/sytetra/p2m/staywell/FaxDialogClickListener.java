/*
 * Dismisses the clicked dialog and opens a FaxDialogFragment. Whatever number is entered there
 * goes back through a FaxNumberCallback, which calls sendFax on the IdCardActivityMultiple given
 * to the constructor.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

import com.sytetra.p2m.staywell.custom.FaxDialogFragment;

class FaxDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final IdCardActivityMultiple activity;

    FaxDialogClickListener(IdCardActivityMultiple activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // The callback keeps this listener, and through it reaches the activity field, so the
        // activity must still be usable when the number arrives.
        FaxDialogFragment.newInstance(new FaxNumberCallback(this)).show(activity.getSupportFragmentManager(), "FaxDialogFragment");
    }
}
