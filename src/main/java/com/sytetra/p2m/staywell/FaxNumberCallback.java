/*
 * Passes the string from the fax dialog to sendFax on the activity that the owning
 * FaxDialogClickListener holds.
 */
package com.sytetra.p2m.staywell;

import com.sytetra.p2m.staywell.d.StringCallback;

class FaxNumberCallback implements StringCallback {
    final FaxDialogClickListener owner;

    FaxNumberCallback(FaxDialogClickListener listener)
    {
        owner = listener;
    }

    @Override
    public void onResult(String faxNumber)
    {
        owner.activity.sendFax(faxNumber);
    }
}
