package com.rallavel.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils_wj {

	/** The date as "yyyy-MM-dd". */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	public static long millis() {
		return System.currentTimeMillis();
	}

	/**
	 * A time as chat lists show it: today "上午 hh:mm" / "下午 hh:mm", yesterday "昨天 HH:mm",
	 * any other day (also a future one) "yyyy-MM-dd HH:mm".
	 */
	public static String parserTime(long time) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		today.add(Calendar.DAY_OF_MONTH, 1);
		long startOfTomorrow = today.getTimeInMillis();
		today.add(Calendar.DAY_OF_MONTH, -2);
		long startOfYesterday = today.getTimeInMillis();

		Date date = new Date(time);
		if (time >= startOfToday && time < startOfTomorrow) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			String half = c.get(Calendar.HOUR_OF_DAY) < 12 ? "上午 " : "下午 ";
			return half + new SimpleDateFormat("hh:mm", Locale.CHINA).format(date);
		}
		if (time >= startOfYesterday && time < startOfToday) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
