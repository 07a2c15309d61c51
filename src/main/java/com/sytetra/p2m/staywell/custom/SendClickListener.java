/*
 * Routes the send button click to the fragment's validateAndConfirm, passing the dialog whose
 * number field it should read.
 */
package com.sytetra.p2m.staywell.custom;

import android.app.Dialog;
import android.view.View;

class SendClickListener implements View.OnClickListener
{
	final FaxDialogFragment fragment;

	final Dialog dialog;

	SendClickListener(FaxDialogFragment owner, Dialog dialog)
	{
		this.fragment = owner;

		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		this.fragment.validateAndConfirm(this.dialog);
	}
}
