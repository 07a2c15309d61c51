package com.sytetra.p2m.staywell;

import com.sytetra.p2m.staywell.d.StringCallback;

/**
 * Passes the fax number typed in the dialog back to the ID card activity.
 */
class FaxNumberCallback implements StringCallback {
    final FaxDialogClickListener owner;

    FaxNumberCallback(FaxDialogClickListener faxdialoglistener)
    {
        owner = faxdialoglistener;
    }

    @Override
    public void onResult(String s)
    {
        owner.activity.sendFax(s);
    }
}
