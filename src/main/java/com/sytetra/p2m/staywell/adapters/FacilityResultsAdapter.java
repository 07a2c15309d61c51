/*
 * Binds a list of Provider search results to rows, using a view holder so recycled rows skip the
 * view lookups. Each bind sets the row's background and every field's text and visibility, so
 * nothing from a row's previous item remains. The context must be a FragmentActivity, since the
 * constructor casts it to get the fragment manager.
 */
package com.sytetra.p2m.staywell.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sytetra.p2m.staywell.R;
import com.sytetra.p2m.staywell.custom.SWTextView;
import com.sytetra.p2m.staywell.e.Provider;

import java.util.ArrayList;

public class FacilityResultsAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	Context context;
	ArrayList<Provider> items;
	/**
	 * Keeps the given list itself, not a copy, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	FragmentManager fragmentManager;	public FacilityResultsAdapter(Context context, int resourceId, ArrayList<Provider> t_items) {		this.context = context;
		items = t_items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Provider getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ResultViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fap_results_list_row, parent, false);
			// Create view holder for faster access
			holder = new ResultViewHolder();
			holder.nameView = (SWTextView) convertView.findViewById(R.id.fap_results_list_row_main_name);
			holder.providerIdView = (SWTextView) convertView.findViewById(R.id.fap_results_list_row_main_provider_id);
			holder.distanceView = (SWTextView) convertView.findViewById(R.id.fap_results_list_row_main_distance);
			holder.addressView = (SWTextView) convertView.findViewById(R.id.fap_results_list_row_main_address);
			holder.phoneView = (SWTextView) convertView.findViewById(R.id.fap_results_list_row_main_phone_no);
			holder.row = (RelativeLayout) convertView.findViewById(R.id.fap_result_list_row);
			convertView.setTag(holder);
		} else {
			holder = (ResultViewHolder) convertView.getTag();
		}

		// Set background color for alternate rows
		if (position % 2 == 0) {
			holder.row.setBackgroundColor(context.getResources().getColor(R.color.app_background));
		} else {
			holder.row.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		Provider item = getItem(position);

		// Each field is hidden when missing and shown again when present, since rows are recycled.
		if (item.getFullName() != null) {
			holder.nameView.setText(item.getFullName());
			holder.nameView.setVisibility(View.VISIBLE);
		} else {
			holder.nameView.setVisibility(View.GONE);
		}

		// A distance of 0 hides the field; any other value is shown with " Miles" appended.
		if (("" + item.getDistance() != null && item.getDistance() != 0)) {
			holder.distanceView.setText(item.getDistance() + " Miles");
			holder.distanceView.setVisibility(View.VISIBLE);
		} else {
			holder.distanceView.setVisibility(View.GONE);
		}

		if (item.getProviderId() != null) {
			holder.providerIdView.setText(item.getProviderId());
			holder.providerIdView.setVisibility(View.VISIBLE);
		} else {
			holder.providerIdView.setVisibility(View.GONE);
		}

		if (item.getFullAddress() != null) {
			holder.addressView.setText(item.getFullAddress());
			holder.addressView.setVisibility(View.VISIBLE);
		} else {
			holder.addressView.setVisibility(View.GONE);
		}

		if (item.getPhoneNumber() != null) {
			holder.phoneView.setText("Ph: " + item.getPhoneNumber());
			holder.phoneView.setVisibility(View.VISIBLE);
		} else {
			holder.phoneView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches one row's views; it is stored as the row's tag and read back when that row is
	 * recycled.
	 */
	public class ResultViewHolder {
		private RelativeLayout row;
		private SWTextView nameView;
		private SWTextView providerIdView;
		private SWTextView distanceView;
		private SWTextView addressView;
		private SWTextView phoneView;

	}
}
