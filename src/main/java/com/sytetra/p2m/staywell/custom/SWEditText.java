/*
 * Text input that, in each of its constructors, replaces the typeface with the medium face loaded
 * from the app's font assets at normal style, whatever the layout says.
 */
package com.sytetra.p2m.staywell.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class SWEditText extends EditText
{
	public SWEditText(Context context)
	{
		super(context);
		applyFont(null);
	}

	public SWEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyFont(null);
	}

	public SWEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyFont(null);
	}

	public void applyFont(AttributeSet attrs)
	{
		// NOTE: EditText default font is always Agenda Medium
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/agenda_medium.ttf"), Typeface.NORMAL);
	}
}
