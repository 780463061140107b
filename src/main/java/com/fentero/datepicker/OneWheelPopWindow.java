/*
 * Shows a full-width popup that reuses the date picker layout as a single-list chooser. Every
 * wheel except the day wheel is hidden, and that wheel shows the given strings. mSelectData holds
 * the chosen string: it starts at the first entry and is replaced when scrolling stops or an item
 * is tapped. A tap also notifies the OnClickItem, if one is set.
 */
package com.fentero.datepicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.rallavel.dating.R;

public class OneWheelPopWindow extends PopupWindow {
	private Context context;

	private LayoutInflater mInflater;
	private WheelView yearView;
	private WheelView monthView;
	private WheelView dayView;
	private View dateView;
	private WheelView hourView;
	private WheelView minView;
	private WheelView secView;
	private OnClickItem mOnClickItem;
	private String[] mArrString;
	/**
	 * Public, so callers read the current choice directly.
	 */
	public String mSelectData;

	public OneWheelPopWindow(Context context, String[] stringsArr) {
		this.context = context;
		mArrString = stringsArr;
		initWindow(stringsArr);
	}

	private void initWindow(String[] stringsArr) {

		mInflater = LayoutInflater.from(context);
		dateView = mInflater.inflate(R.layout.wheel_date_picker, null);

		yearView = (WheelView) dateView.findViewById(R.id.year);
		yearView.setVisibility(View.GONE);

		monthView = (WheelView) dateView.findViewById(R.id.month);
		monthView.setVisibility(View.GONE);
		dayView = (WheelView) dateView.findViewById(R.id.day);
		// scrollListener and clickListener are field initializers, which run before the
		// constructor body, so they are already non-null when registered here.
		dayView.addScrollingListener(scrollListener);
		dayView.addClickListener(clickListener);
		hourView = (WheelView) dateView.findViewById(R.id.time);
		hourView.setVisibility(View.GONE);

		minView = (WheelView) dateView.findViewById(R.id.min);
		minView.setVisibility(View.GONE);

		secView = (WheelView) dateView.findViewById(R.id.sec);

		secView.setVisibility(View.GONE);

		// Default choice before any interaction; an empty array throws here.
		mSelectData = stringsArr[0];
		initWheel(stringsArr);
	}

	private void initWheel(String[] stringsArr) {

		ArrayWheelAdapter<String> dataAdapter = new ArrayWheelAdapter<String>(
				context, stringsArr);
		dayView.setViewAdapter(dataAdapter);
		dayView.setCyclic(false);
		// Seven rows are visible, and the list does not wrap around.
		dayView.setVisibleItems(7);
		// 设置弹出窗体的View
		this.setContentView(dateView);
		// 设置弹出窗体的宽

		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 实例化一个ColorDrawable颜色为白色
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);

	}
	public void setInterfaceOnClick(OnClickItem onClicKItem){
		mOnClickItem = onClicKItem;
	}
	// 滚轮滑动事件
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// When scrolling finishes, mSelectData becomes the wheel's current item.
				mSelectData = mArrString[dayView.getCurrentItem()];
				Log.e("timetimte",mSelectData);
			}
		};
		/**
		 * A tap sets the choice from the tapped index, not from the wheel's current item.
		 */
		OnWheelClickedListener clickListener = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// A tap chooses the item tapped; the gender and age pickers set no OnClickItem.
				mSelectData = mArrString[itemIndex];
				if (mOnClickItem != null) mOnClickItem.onClickItem();
			}
		};
}
