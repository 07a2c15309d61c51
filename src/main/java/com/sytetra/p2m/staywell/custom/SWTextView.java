/*
 * Text view that picks one of three font files from the app's assets at construction, based on the
 * textStyle attribute in its layout XML and on the platform level. Views created in code pass null
 * attributes and so never get the bold face.
 */
package com.sytetra.p2m.staywell.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class SWTextView extends TextView
{
	public SWTextView(Context context)
	{
		super(context);
		applyFont(null);
	}

	public SWTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyFont(attrs);
	}

	public SWTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyFont(attrs);
	}

	public void applyFont(AttributeSet attrs)
	{
		// Only a bold textStyle (1) selects the bold face. A missing or other style gets medium, or
		// light below API 11.
		int style = attrs != null ? attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0) : 0;
		Typeface tf;
		int typefaceStyle;

		if(style == Typeface.BOLD)
		{
			tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/agenda_bold.ttf");
			typefaceStyle = Typeface.BOLD;
		}
		else
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/agenda_medium.ttf");

			}
			else
			{
				tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/agenda_light.ttf");
			}

			typefaceStyle = Typeface.NORMAL;
		}

		setTypeface(tf, typefaceStyle);
	}
}
