/*
 * Offers year, month, day and hour wheels in a popup and keeps mSelecttime in step with them. The
 * constructor parses the given time, falling back to the current time, and fills the wheels from
 * it. It records startYear, minute and second as fixed values, since the year wheel holds only
 * offsets and the minute and second never change. A change of year or month rebuilds the day wheel
 * for the month's length before the string is rewritten. A change of day or hour only rewrites the
 * string.
 */
package com.fentero.datepicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.rallavel.dating.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Popup with year, month, day and hour wheels (the min and sec wheels of the shared layout are
 * hidden). It opens on the time given as "yyyyMMddHHmmss"; the year wheel runs from that year
 * over the next nine. mSelecttime holds the time picked, as "yyyy-MM-dd HH:mm:ss", from the
 * start; minutes and seconds stay those of the time given. Touching outside closes it.
 */
public class DatePickerPopWindow extends PopupWindow {

	/**
	 * The year wheel holds startYear through startYear + 9.
	 */
	private static final int YEARS = 10;

	private Context context;
	private WheelView yearView;
	private WheelView monthView;
	private WheelView dayView;
	private WheelView hourView;
	private int startYear;
	private int minute;
	private int second;
	public String mSelecttime;

	public DatePickerPopWindow(Context context, String now) {
		this.context = context;
		Calendar calendar = Calendar.getInstance();
		try {
			// On a parse failure the calendar keeps the current time from getInstance, so the
			// window opens on now.
			Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(now);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		initWindow(calendar);
	}

	private void initWindow(Calendar calendar) {
		View dateView = LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);
		yearView = (WheelView) dateView.findViewById(R.id.year);
		monthView = (WheelView) dateView.findViewById(R.id.month);
		dayView = (WheelView) dateView.findViewById(R.id.day);
		hourView = (WheelView) dateView.findViewById(R.id.time);
		dateView.findViewById(R.id.min).setVisibility(View.GONE);
		dateView.findViewById(R.id.sec).setVisibility(View.GONE);

		// Year wheel index i stands for startYear + i, here and in updateDays and
		// updateSelectTime.
		startYear = calendar.get(Calendar.YEAR);
		// Minute and second are on no wheel; they are carried unchanged into mSelecttime.
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);

		String[] years = new String[YEARS];
		for (int i = 0; i < YEARS; i++) {
			years[i] = (startYear + i) + "年";
		}
		String[] months = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = (i + 1) + "月";
		}
		String[] hours = new String[24];
		for (int i = 0; i < 24; i++) {
			hours[i] = i + "时";
		}
		setWheel(yearView, years);
		setWheel(monthView, months);
		setWheel(hourView, hours);
		// Calendar.MONTH is zero-based, matching index 0 for the first month label.
		monthView.setCurrentItem(calendar.get(Calendar.MONTH));
		hourView.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		// The day wheel has no adapter until updateDays runs, and setCurrentItem on an empty wheel
		// does nothing, so the day must be set after this call.
		updateDays();
		// DAY_OF_MONTH is one-based; minus one gives the wheel index.
		dayView.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		// Listeners are not yet attached, so the initial setCurrentItem calls fire nothing; this
		// fills mSelecttime even if the user changes nothing.
		updateSelectTime();

		OnWheelChangedListener dateChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Year and month decide the month's length, so the days are rebuilt before the
				// string is formatted.
				updateDays();
				updateSelectTime();
			}
		};
		yearView.addChangingListener(dateChanged);
		monthView.addChangingListener(dateChanged);
		OnWheelChangedListener timeChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateSelectTime();
			}
		};
		// Day and hour never change the number of days, so only the string is rewritten.
		dayView.addChangingListener(timeChanged);
		hourView.addChangingListener(timeChanged);

		this.setContentView(dateView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Opaque white background behind the wheels.
		this.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		this.setFocusable(true);
	}

	private void setWheel(WheelView wheel, String[] items) {
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
		wheel.setCyclic(false);
		// Seven rows give the wheel's height when its layout height is not fixed.
		wheel.setVisibleItems(7);
	}

	/**
	 * Gives the day wheel the days of the chosen month, keeping the chosen day where it exists.
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() zeroes the time fields, and day 1 is valid in every month, so getActualMaximum
		// depends only on the chosen year and month; a February gives 28 or 29.
		calendar.set(startYear + yearView.getCurrentItem(), monthView.getCurrentItem(), 1);
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the chosen day where it exists: index 30 (the 31st) with a 30-day month gives
		// min(30, 29) = 29, the 30th.
		int day = Math.min(dayView.getCurrentItem(), max - 1);
		String[] days = new String[max];
		for (int i = 0; i < max; i++) {
			days[i] = (i + 1) + "日";
		}
		// A new adapter makes WheelView clamp an index past the new count and notify the day
		// listener, which reruns updateSelectTime.
		dayView.setViewAdapter(new ArrayWheelAdapter<String>(context, days));
		dayView.setCyclic(false);
		dayView.setVisibleItems(7);
		dayView.setCurrentItem(day);
	}

	private void updateSelectTime() {
		// Locale.US keeps the digits ASCII on any device; month and day indexes get +1 to become
		// calendar numbers.
		mSelecttime = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", startYear + yearView.getCurrentItem(),
				monthView.getCurrentItem() + 1, dayView.getCurrentItem() + 1, hourView.getCurrentItem(), minute, second);
	}
}
