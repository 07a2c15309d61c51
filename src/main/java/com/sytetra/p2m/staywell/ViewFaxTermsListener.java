package com.sytetra.p2m.staywell;

import android.content.DialogInterface;

/**
 * "View Terms" on the fax terms question; shows the fax Terms of Use text.
 */
class ViewFaxTermsListener implements android.content.DialogInterface.OnClickListener {
    final IdCardActivityMultiple activity;

    ViewFaxTermsListener(IdCardActivityMultiple activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Dialog 8 is the fax Terms of Use text; this button does nothing else.
        activity.displayDialog(8);
    }
}
