/*
 * Collects a fax number in a custom, non-cancelable dialog and hands it to a string callback once
 * the user confirms it. The number is typed or comes from a contacts pick: onActivityResult
 * queries the picked contact's phones and fills the field through setNumberFromText, either
 * directly or via ContactNumberListener when there are several. The send button runs
 * validateAndConfirm, which asks for confirmation; SendConfirmListener then reads the field, calls
 * the callback and closes the dialog. Every listener finds the field by the same view id inside
 * the dialog built by onCreateDialog.
 */
package com.sytetra.p2m.staywell.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.util.MessageDialogFragment;
import app.util.StringUtils;

import com.sytetra.p2m.staywell.R;

import java.util.ArrayList;

public class FaxDialogFragment extends DialogFragment
{
	private com.sytetra.p2m.staywell.d.StringCallback faxListener;

	/**
	 * The callback lives in a plain field, not in the arguments Bundle, so setRetainInstance(true)
	 * is what carries it across configuration changes; a fragment rebuilt by the system without
	 * this factory has it null, which SendConfirmListener checks for.
	 */
	public static FaxDialogFragment newInstance(com.sytetra.p2m.staywell.d.StringCallback listener)
	{
		FaxDialogFragment f = new FaxDialogFragment();

		Bundle args = new Bundle();
		f.setArguments(args);

		f.setRetainInstance(true);
		f.setCancelable(false);

		f.faxListener = listener;

		return f;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 0 is handled.
		if((resultCode == Activity.RESULT_OK) && (requestCode == 0))
		{
			// The result URI's last path segment is used as the contact id to query every phone
			// row of that contact; data1 is the phone number column.
			String id = data.getData().getLastPathSegment();
			Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {"data1", "data2" }, "contact_id=?", new String[] { id }, null);
			if(phones != null)
			{
				ArrayList numbers = new ArrayList();
				while(phones.moveToNext())
				{
					String number = phones.getString(phones.getColumnIndex("data1"));
					numbers.add(number);
				}
				phones.close();

				// One number fills the field directly; several open a chooser list; none shows a
				// toast and leaves the field as it was.
				if(numbers.size() > 0)
				{
					if(numbers.size() == 1)
					{
						setNumberFromText((String) numbers.get(0));
					}
					else
					{
						ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.sw_simple_text_item, numbers);
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setAdapter(adapter, new ContactNumberListener(this, numbers));
						builder.setCancelable(true);
						builder.show();
					}
				}
				else
				{
					Toast.makeText(getActivity(), "No Number available to fax", Toast.LENGTH_LONG).show();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only a trimmed entry of exactly 10 characters reaches the confirmation, and characters are
	 * counted as typed: "5550001111" is accepted, while "555-000-1111" is 12 long and gets the
	 * message with focus returned to the field.
	 */
	protected void validateAndConfirm(Dialog dialog)
	{
		String faxNumber = ((SWEditText)dialog.findViewById(R.id.send_fax_dialog_number)).getText().toString().trim();
		if(faxNumber.length() >= 0)
		{
			int len = faxNumber.length();
			if(len == 10)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(String.format("You are about to fax your ID card to %s. Is this fax number correct?",
												 StringUtils.formatPhoneNumber(faxNumber)));

				builder.setCancelable(true);
				// Yes delivers the number through SendConfirmListener; No only refocuses the
				// field, keeping the text for editing.
				builder.setPositiveButton(getString(R.string.yes), new SendConfirmListener(dialog));
				builder.setNegativeButton(getString(R.string.no), new FocusNumberListener(this, dialog));
				builder.show();
			}
			else
			{
				MessageDialogFragment.newInstance("A valid 7 or 10 digit phone number is required to fax your ID card.").show(getActivity().getSupportFragmentManager(), "dialog");
				((SWEditText) dialog.findViewById(R.id.send_fax_dialog_number)).requestFocus();
			}
		}
		else
		{
			MessageDialogFragment.newInstance("A valid 7 or 10 digit phone number is required to fax your ID card.").show(getActivity().getSupportFragmentManager(), "dialog");
			((SWEditText) dialog.findViewById(R.id.send_fax_dialog_number)).requestFocus();
		}
	}

	/**
	 * Keeps only digit characters and, if more than 10 remain, the last 10; "+1 (555) 000-1111"
	 * becomes "15550001111" (11 digits) and then "5550001111". A null number clears the field.
	 * getDialog() must be non-null, so the dialog has to be showing.
	 */
	protected void setNumberFromText(String number)
	{
		StringBuilder builder = new StringBuilder();
		if(number != null)
		{
			int len = number.length();
			for(int i = 0; i < len; i++)
			{
				char ch = number.charAt(i);
				if(Character.isDigit(ch))
				{
					builder.append(ch);
				}
			}
		}

		String faxNumber = builder.toString();
		int len = faxNumber.length();
		if(faxNumber.length() > 10)
		{
			faxNumber = faxNumber.substring(len - 10, len);
		}

		((SWEditText) getDialog().findViewById(R.id.send_fax_dialog_number)).setText(faxNumber);
	}

	/**
	 * Builds an untitled dialog from the layout and wires its three buttons; setCancelable(false)
	 * blocks back and outside taps, so the buttons are the way out.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.send_fax_dialog);
		dialog.setCancelable(false);

		ImageButton contactsBtn = (ImageButton) dialog.findViewById(R.id.send_fax_dialog_contacts);
		contactsBtn.setOnClickListener(new ContactsClickListener(this));

		SWButton sendBtn = (SWButton) dialog.findViewById(R.id.send_fax_dialog_send);
		sendBtn.setOnClickListener(new SendClickListener(this, dialog));

		SWButton cancelBtn = (SWButton) dialog.findViewById(R.id.send_fax_dialog_cancel);
		cancelBtn.setOnClickListener(new ClearNumberListener(this, dialog));

		return dialog;
	}

	/**
	 * Inner class so it can reach faxListener; its dialog field is the fax dialog, not the
	 * confirmation dialog passed to onClick.
	 */
	private class SendConfirmListener implements DialogInterface.OnClickListener
	{
		private Dialog dialog;

		public SendConfirmListener(Dialog d)
		{
			this.dialog = d;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if(faxListener != null)
			{
				// The field is read again at confirm time and trimmed, matching what
				// validateAndConfirm checked.
				String faxNumber = ((SWEditText)this.dialog.findViewById(R.id.send_fax_dialog_number)).getText().toString().trim();
				faxListener.onResult(faxNumber);
			}

			((EditText)this.dialog.findViewById(R.id.send_fax_dialog_number)).setText("");
			this.dialog.dismiss();
		}
	}
}
