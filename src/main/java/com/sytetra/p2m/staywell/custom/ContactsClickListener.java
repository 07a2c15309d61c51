package com.sytetra.p2m.staywell.custom;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Contacts button handler. It opens the contact picker; the chosen contact comes back to
 * FaxDialogFragment.onActivityResult under request code 0.
 */
class ContactsClickListener implements View.OnClickListener
{
	final FaxDialogFragment fragment;

	ContactsClickListener(FaxDialogFragment owner)
	{
		this.fragment = owner;
	}

	@Override
	public void onClick(View v)
	{
		// Request code 0 must match the code FaxDialogFragment.onActivityResult checks, or the
		// picked contact is ignored.
		this.fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
	}
}
