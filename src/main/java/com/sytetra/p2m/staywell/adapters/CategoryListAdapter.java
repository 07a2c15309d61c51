/*
 * Shows a list of categories where each row pairs a label with an icon; both come from two
 * parallel lists indexed by the row's position.
 */
package com.sytetra.p2m.staywell.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.sytetra.p2m.staywell.R;
import com.sytetra.p2m.staywell.custom.SWTextView;

import java.util.ArrayList;

public class CategoryListAdapter extends ArrayAdapter<String> {
	private Context context;
	private final ArrayList<String> labels;
	private final ArrayList<Integer> iconIds;
	/**
	 * The row count comes from labels, so iconIds needs an entry for every label at the same
	 * index, or getView throws for the missing position.
	 */
	public CategoryListAdapter(Context context, ArrayList<String> labels, ArrayList<Integer> iconIds) {
		super(context, R.layout.fap_category_list_row, labels);
		this.context = context;
		this.labels = labels;
		this.iconIds = iconIds;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call, so nothing from a previously shown row carries
		// over.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.fap_category_list_row, parent, false);
		SWTextView textView = (SWTextView) rowView.findViewById(R.id.category_name);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.fap_category_icon);
		textView.setText(labels.get(position));
		imageView.setImageResource(iconIds.get(position));
		return rowView;
	}
	
}
