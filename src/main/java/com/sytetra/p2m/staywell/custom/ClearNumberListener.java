/*
 * Handles a click by emptying the fax number field of the given dialog and then cancelling that
 * dialog; FaxDialogFragment attaches it to its cancel button.
 */
package com.sytetra.p2m.staywell.custom;

import android.app.Dialog;
import android.view.View;

import com.sytetra.p2m.staywell.R;

class ClearNumberListener implements View.OnClickListener
{
	final FaxDialogFragment fragment;

	final Dialog dialog;

	ClearNumberListener(FaxDialogFragment owner, Dialog dialog)
	{
		this.fragment = owner;

		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		((SWEditText) this.dialog.findViewById(R.id.send_fax_dialog_number)).setText("");
		this.dialog.cancel();
	}
}
