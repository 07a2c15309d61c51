/*
 * Feeds an expandable list where each WellnessMessage is one group with exactly one child. Group
 * rows show the long name, PCP name and a linkified phone number, and the child row shows the
 * description. Touching the phone number goes through TouchFocusListener to sendFeatureInfo, which
 * runs a FeatureInfoTask that reads this adapter's activity and app fields.
 */
package com.sytetra.p2m.staywell.adapters;

import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.sytetra.p2m.staywell.R;
import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.custom.SWTextView;
import com.sytetra.p2m.staywell.e.WellnessMessage;
import com.sytetra.p2m.staywell.lib.StaywellApplication;

import java.util.List;

public class ServicesExpandableListAdapter extends BaseExpandableListAdapter {
	BaseActivity activity;
	private List<WellnessMessage> services;
	/**
	 * Holds the phone view of the most recently bound group row; it is overwritten each time a
	 * group view is bound.
	 */
	SWTextView phoneView;
	private SWTextView nameView;
	private SWTextView pcpView;
	StaywellApplication app;

	public ServicesExpandableListAdapter(BaseActivity activity,
			List<WellnessMessage> services, StaywellApplication app) {
		this.activity = activity;
		this.services = services;
		this.app = app;
	}
	
	/**
	 * A new task is made on each call because an AsyncTask instance can be executed only once.
	 */
	final void sendFeatureInfo() {
		new FeatureInfoTask(this).execute();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wellness_message_details,
					null);
		}

		// Even groups use list_row_background and odd ones white; the child applies the same rule
		// to its group's position, so an expanded group and its detail row match.
		convertView
				.setBackgroundResource((groupPosition % 2 == 0) ? R.color.list_row_background
						: R.color.white);

		// The child reads its message by group position, since the one child per group carries no
		// data of its own.
		WellnessMessage message = services.get(groupPosition);

		SWTextView descriptionTV = (SWTextView) convertView
				.findViewById(R.id.descriptionTV);
		descriptionTV.setText(message.messageDescription);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return services.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return services.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.wellness_services_list_row_v2, null);
		}

		convertView
				.setBackgroundResource((groupPosition % 2 == 0) ? R.color.list_row_background
						: R.color.white);

		WellnessMessage message = services.get(groupPosition);

		nameView = (SWTextView) convertView.findViewById(R.id.longNameTV);
		nameView.setText(message.messageLongName);
		
		pcpView = (SWTextView) convertView.findViewById(R.id.pcpNameTV);
		pcpView.setText(message.pcpName);

		phoneView = (SWTextView) convertView.findViewById(R.id.phoneNumTV);
		phoneView.setText(message.pcpPhoneNum);
		// Linkify turns the phone number in the text into a tappable link; the text is set first
		// because Linkify works on the view's current text.
		Linkify.addLinks(phoneView, Linkify.PHONE_NUMBERS);
		//Reports feature info when the phone link is touched.
		phoneView.setOnTouchListener(new TouchFocusListener(this));

		ImageView icon = (ImageView) convertView
				.findViewById(R.id.wellness_messages_list_row_more_icon);
		// The arrow icon is chosen again on every bind so a recycled row shows the right expanded
		// state.
		icon.setImageResource(isExpanded ? R.drawable.ic_more_up
				: R.drawable.ic_arrow_more);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

}
