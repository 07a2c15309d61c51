package com.sytetra.p2m.staywell.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util.Logger;

import com.sytetra.p2m.staywell.R;
import com.sytetra.p2m.staywell.custom.SWTextView;
import com.sytetra.p2m.staywell.e.PushMessage;

import java.util.ArrayList;

/**
 * List of PushMessage rows; the context must be a FragmentActivity, because the constructor casts it
 * to get the fragment manager.
 */
public class MessagesListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	Context context;
	ArrayList<PushMessage> items;
	FragmentManager fragmentManager;	private Bitmap circleBitmap;

	public MessagesListAdapter(Context context, ArrayList<PushMessage> t_items) {
		this.context = context;
		items = t_items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		// Decoded once here so rows do not decode the drawable again.
		circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_blue);
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PushMessage getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.messages_list_row, parent, false);
			// Create view holder for faster access
			holder = new MessageViewHolder();
			holder.row = (RelativeLayout) convertView.findViewById(R.id.message_row);
			holder.titleView = (SWTextView) convertView.findViewById(R.id.messageTitleTxtView);
			holder.descriptionView = (SWTextView) convertView.findViewById(R.id.messageDescTxtView);
			holder.alertButton = (ImageButton) convertView.findViewById(R.id.alert_status);

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// Set background color for alternate rows
		if (position % 2 == 0) {
			holder.row.setBackgroundColor(context.getResources().getColor(R.color.list_messages_back));
		} else {
			holder.row.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		PushMessage item = getItem(position);
		if (item != null) {
			// Status 0 shows the alert button; any other value hides it but keeps its space, since
			// INVISIBLE still takes part in layout.
			if (item.getStatus() == 0) {
				holder.alertButton.setVisibility(View.VISIBLE);
				Logger.log("MessagesListAdapter", "Status 0 : " + item.getStatus());
			} else {
				holder.alertButton.setVisibility(View.INVISIBLE);
				Logger.log("MessagesListAdapter", "Status 1 : " + item.getStatus());
			}
			// The title row shows the message text and the description row shows its date.
			holder.titleView.setText(item.getText());
			holder.descriptionView.setText(item.getDate());
			// The button's tag carries the message's row id for whatever handles the button.
			holder.alertButton.setTag(item.getRowId());
		}
		return convertView;
	}

	public class MessageViewHolder {
		private RelativeLayout row;

		private SWTextView titleView;
		private SWTextView descriptionView;
		private ImageButton alertButton;

	}
}
