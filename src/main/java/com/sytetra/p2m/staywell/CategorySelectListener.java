/*
 * Turns a tap on a category row into a launch of the provider search screen, passing the current
 * search mode and the chosen category's id.
 */
package com.sytetra.p2m.staywell;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CategorySelectListener implements AdapterView.OnItemClickListener {
	final FAPCategoriesActivity activity;

	CategorySelectListener(FAPCategoriesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {			
		// The row position indexes providerCategories directly, so the rows shown must keep the
		// same order as that response list.
		Intent intent = new Intent(activity.getApplicationContext(),FindProviderActivity.class)
		.putExtra("FindProvider", FAPCategoriesActivity.findProviderMode)
		.putExtra("SELECTED_CATEGORY", activity.categoryResponse.providerCategories.get(position).getProviderCategoryId());
		activity.startActivity(intent);

	}
}
