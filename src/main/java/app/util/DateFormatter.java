/*
 * Formats the current time as weekday, day, short month, year and 12-hour time with AM/PM, in the
 * default locale.
 */
package app.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateFormatter {	
	public static String formatCurrentDate() {
		Date d=new Date();
		SimpleDateFormat dateFormatter = null;
		dateFormatter = new SimpleDateFormat("E, d MMM yyyy hh:mm a"); 

		return dateFormatter.format(d);
	}
}
