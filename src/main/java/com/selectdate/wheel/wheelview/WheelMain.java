/*
 * Turns three wheel views into a date picker. initDateTimePicker fills the year and month wheels,
 * builds the day wheel through updateDays, and then hooks year and month changes back to
 * updateDays, so the day list always matches the chosen month and year. getTime reads the three
 * current indexes back as a date. Every adapter reads screenheight when it is built, including the
 * day adapters rebuilt on each change, so a value set after init affects only later rebuilds.
 */
package com.selectdate.wheel.wheelview;

import android.content.Context;
import android.view.View;

import com.fentero.datepicker.ArrayWheelAdapter;
import com.fentero.datepicker.OnWheelChangedListener;
import com.fentero.datepicker.WheelView;
import com.rallavel.dating.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker on the year, month and day wheels of a view (ids year, month, day). Years run from
 * START_YEAR to this year; the day wheel follows the month. getTime gives "yyyy-MM-dd".
 * screenheight, set by the caller, sizes the wheel text (one 40th of it in pixels).
 */
public class WheelMain {

	public static final int START_YEAR = 1900;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private int endYear;
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * Shows year, month (0-based) and day.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		Context context = view.getContext();
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);

		// Lets the year list reach past the current year when the caller passes a later year, so
		// that setCurrentItem(year - START_YEAR) stays inside the list; a year of 1990 selects
		// index 90.
		endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), year);
		String[] years = new String[endYear - START_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = (START_YEAR + i) + "年";
		}
		String[] months = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = (i + 1) + "月";
		}
		wv_year.setViewAdapter(adapter(context, years));
		wv_year.setCyclic(true);
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setViewAdapter(adapter(context, months));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);
		// The day list must be built only after both year and month hold the caller's values, so
		// that day - 1 indexes a list of the right length for that month.
		updateDays();
		wv_day.setCyclic(true);
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Only year and month changes rebuild the days; moving the day wheel itself leaves the
		// list as it is.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	private ArrayWheelAdapter<String> adapter(Context context, String[] items) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, items);
		if (screenheight > 0) {
			float density = context.getResources().getDisplayMetrics().scaledDensity;
			// Integer division by 40 runs first and drops its remainder, then the result is
			// divided by scaledDensity; a 1920 px screen at scaledDensity 3 gives 48, then 16.
			adapter.setTextSize((int) (screenheight / 40 / density));
		}
		return adapter;
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the time-of-day fields, so only year, month and day 1 decide which month
		// getActualMaximum measures.
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the selected day if the new month has it, else moves to the last day: index 30
		// (the 31st) in a 30-day month becomes 29, and in a 28-day February it becomes 27.
		int day = Math.min(wv_day.getCurrentItem(), max - 1);
		String[] days = new String[max];
		for (int i = 0; i < max; i++) {
			days[i] = (i + 1) + "日";
		}
		wv_day.setViewAdapter(adapter(view.getContext(), days));
		wv_day.setCurrentItem(day);
	}

	public String getTime() {
		// Wheel items are 0-based offsets, so year adds START_YEAR and month and day add 1;
		// Locale.US keeps the digits ASCII.
		return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}
}
