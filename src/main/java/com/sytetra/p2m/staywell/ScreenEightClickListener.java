package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

/**
 * Dialog button that shows the ID card dialog for screen 8.
 */
class ScreenEightClickListener implements android.content.DialogInterface.OnClickListener {
    final IdCardActivityMultiple activity;

    ScreenEightClickListener(IdCardActivityMultiple idcardactivitymultiple)
    {
        activity = idcardactivitymultiple;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.displayDialog(8);
    }
}
