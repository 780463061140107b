// Stand-in for the IM SDK's date helper: message time labels.
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final long CLOSE_ENOUGH = 3 * 60 * 1000;

	/** "HH:mm" today, "昨天 HH:mm" yesterday, else "yyyy-MM-dd HH:mm". */
	public static String getTimestampString(Date date) {
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		String pattern;
		if (sameDay(then, today)) {
			pattern = "HH:mm";
		} else {
			today.add(Calendar.DAY_OF_YEAR, -1);
			pattern = sameDay(then, today) ? "'昨天' HH:mm" : "yyyy-MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
