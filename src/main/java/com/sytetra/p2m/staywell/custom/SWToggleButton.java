/*
 * Toggle button that, in each constructor, sets the medium face loaded from the app's font assets
 * at normal style, so its on and off labels share that font.
 */
package com.sytetra.p2m.staywell.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class SWToggleButton extends ToggleButton
{
	public SWToggleButton(Context context)
	{
		super(context);
		applyFont(null);
	}

	public SWToggleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyFont(null);
	}

	public SWToggleButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyFont(null);
	}

	public void applyFont(AttributeSet attrs)
	{
		// NOTE: ToggleButton default font is always Agenda Medium
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/agenda_medium.ttf"), Typeface.NORMAL);
	}
}
