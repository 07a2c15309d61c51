/*
 * Makes a click act like the back key by calling onBackPressed on the owning activity.
 */
package com.sytetra.p2m.staywell.custom;

import android.view.View;

class TitleClickListener implements View.OnClickListener
{
	final BaseActivity owner;

	TitleClickListener(BaseActivity activity)
	{
		this.owner = activity;
	}

	@Override
	public void onClick(View v)
	{
		this.owner.onBackPressed();
	}
}
