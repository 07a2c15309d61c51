/*
 * Handles the No answer of the fax confirmation by returning input focus to the fax dialog's
 * number field, leaving the entered text in place for editing.
 */
package com.sytetra.p2m.staywell.custom;

import android.app.Dialog;
import android.content.DialogInterface;

import com.sytetra.p2m.staywell.R;

class FocusNumberListener implements DialogInterface.OnClickListener
{
	final FaxDialogFragment fragment;

	final Dialog dialog;

	FocusNumberListener(FaxDialogFragment owner, Dialog dialog)
	{
		this.fragment = owner;

		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		((SWEditText) this.dialog.findViewById(R.id.send_fax_dialog_number)).requestFocus();
	}
}
