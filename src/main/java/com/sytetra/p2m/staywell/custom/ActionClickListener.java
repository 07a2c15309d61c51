/*
 * Forwards a click on the view it is attached to into the owning activity's onReady call.
 */
package com.sytetra.p2m.staywell.custom;

import android.view.View;

class ActionClickListener implements View.OnClickListener
{
	final BaseActivity owner;

	ActionClickListener(BaseActivity activity)
	{
		this.owner = activity;
	}

	@Override
	public void onClick(View v)
	{
		this.owner.onReady();
	}
}
