/*
 * Dialog button handler that opens the provider categories screen from the home screen.
 */
package com.sytetra.p2m.staywell;

import android.content.DialogInterface;
import android.content.Intent;

class FindProviderClickListener implements DialogInterface.OnClickListener{

	private final HomeActivity homeActivity;
	
	FindProviderClickListener(HomeActivity homeActivity){
		this.homeActivity = homeActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Adds FindProvider value 2, where the dashboard tile uses 1, so the categories screen can
		// tell this entry from that one.
		homeActivity.startActivity(new Intent(this.homeActivity.getApplicationContext(), FAPCategoriesActivity.class).putExtra("FindProvider", 2));
	}

}
