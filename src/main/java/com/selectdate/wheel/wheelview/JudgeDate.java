package com.selectdate.wheel.wheelview;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Date text checks.
 */
public class JudgeDate {

	/**
	 * True when the whole of text is a valid date in pattern (e.g. "yyyy-MM-dd").
	 */
	public static boolean isDate(String text, String pattern) {
		if (text == null || pattern == null)
			return false;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(text, position) != null && position.getIndex() == text.length();
	}
}
