/*
 * Spinner adapter whose drop-down list leaves out one item, the one at position 0, while the
 * closed spinner still shows it through the inherited getView.
 */
package com.sytetra.p2m.staywell.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import java.util.List;

public class DropDownSpinnerAdapter extends ArrayAdapter<String> {
	private int hiddenPosition = 0;
	public DropDownSpinnerAdapter(Context context, int resource,
			int textViewResourceId, List<String> objects) {
		super(context, resource, textViewResourceId, objects);
	}
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		View view;
		if (position == hiddenPosition) {
			view = new RelativeLayout(getContext());
			view.setVisibility(View.GONE);
		} else {
			// Null is passed so the hidden placeholder layout is never reused as a text row.
			view = super.getDropDownView(position, null, parent);
		}
		return view;
	}
}
