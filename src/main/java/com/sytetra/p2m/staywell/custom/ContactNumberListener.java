/*
 * Receives the pick from the list of a contact's phone numbers and hands the chosen entry to the
 * fragment for normalising.
 */
package com.sytetra.p2m.staywell.custom;

import android.content.DialogInterface;

import java.util.ArrayList;

class ContactNumberListener implements DialogInterface.OnClickListener
{
	final FaxDialogFragment fragment;

	final ArrayList numbers;

	ContactNumberListener(FaxDialogFragment owner, ArrayList numbers)
	{
		this.fragment = owner;

		this.numbers = numbers;
	}

	@Override
	public void onClick(DialogInterface dialog, int numberIndex)
	{
		// numberIndex is a list position, so this list must be the same one given to the adapter
		// for positions to line up.
		String number = (String) this.numbers.get(numberIndex);
		this.fragment.setNumberFromText(number);
	}
}
