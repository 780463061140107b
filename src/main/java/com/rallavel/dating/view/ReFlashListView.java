/*
 * Pull-to-refresh and load-more list driven by two pieces of state: a four-value header state
 * changed by touch events, and an isLoading flag set from scroll callbacks. onScroll caches the
 * visible range, which onTouchEvent uses to tell whether the list is at its top and
 * onScrollStateChanged uses to tell whether it is at its end. The header is hidden by a negative
 * top padding equal to its measured height and revealed by raising that padding as the finger
 * moves. The owner must call reflashComplete and loadComplete when the work started by the
 * listeners ends, or the header stays pinned open and no further load fires.
 */
package com.rallavel.dating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with one pull-down header row and a load-more footer, both built here and neither
 * clickable. Rows of the adapter therefore sit at list position index + 1.
 * Pulling the header fully out and letting go calls IReflashListener.onReflash, and the header
 * stays open until reflashComplete. A scroll that stops at the last row shows the footer and
 * calls ILoadListener.onLoad once, until loadComplete.
 */
public class ReFlashListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header states in the order a pull passes through them; onMove moves between NONE, PULL and
	 * RELEASE, and only lifting the finger turns RELEASE into REFLASHING.
	 */
	private static final int NONE = 0; // 正常状态
	private static final int PULL = 1; // 下拉
	private static final int RELEASE = 2; // 松开刷新
	private static final int REFLASHING = 3; // 正在刷新

	private LinearLayout header;
	private TextView headerTip;
	private TextView headerTime;
	private ProgressBar headerProgress;
	/**
	 * Natural header height in pixels: a top padding of minus this value hides the header exactly,
	 * and 0 shows it in full.
	 */
	private int headerHeight;

	private LinearLayout footer;
	/**
	 * The footer row stays in the list at all times; only this inner box is shown or hidden, so
	 * hiding it collapses the row to zero height without shifting positions.
	 */
	private LinearLayout footerContent;

	private IReflashListener iReflashListener;
	private ILoadListener iLoadListener;

	private int state = NONE;
	private boolean isLoading;
	/**
	 * Last values from onScroll. lastVisibleItem is one past the last visible position, and the
	 * counts include the header and footer rows.
	 */
	private int firstVisibleItem;
	private int lastVisibleItem;
	private int totalItemCount;
	private boolean isRemark; // 按下时处于列表顶部
	private int startY;

	public ReFlashListView(Context context) {
		super(context);
		initView(context);
	}

	public ReFlashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ReFlashListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		int pad = dip(10);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		header.addView(headerProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(pad, pad, pad, pad);
		headerTip = new TextView(context);
		headerTip.setText("下拉可以刷新");
		headerTime = new TextView(context);
		headerTime.setText("最后更新时间：" + getTime());
		texts.addView(headerTip);
		texts.addView(headerTime);
		header.addView(texts);
		// Passing 0 for both specs measures UNSPECIFIED, so the header reports its natural height
		// before any layout, which is needed here to hide it.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		addHeaderView(header, null, false);

		footer = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setOrientation(LinearLayout.HORIZONTAL);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(pad, pad, pad, pad);
		footerContent.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView loading = new TextView(context);
		loading.setText("正在加载...");
		footerContent.addView(loading);
		footerContent.setVisibility(View.GONE);
		footer.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		// The list is its own scroll listener; a caller that sets another one replaces it, and
		// then neither the visible range nor load-more is updated.
		setOnScrollListener(this);
	}

	private int dip(int value) {
		// Converts dip to pixels rounded to nearest: at density 2.75, 10 dip gives 27.5 + 0.5, so
		// 28 px.
		return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	private String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void setHeaderPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}

	public void setInterface(IReflashListener iReflashListener) {
		this.iReflashListener = iReflashListener;
	}

	public void setInterfaceload(ILoadListener iLoadListener) {
		this.iLoadListener = iLoadListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling settles with the footer row in view: firstVisibleItem 5 and 4
		// visible rows give lastVisibleItem 9, matching a totalItemCount of 9. The count check
		// stops the 0 == 0 case before the first onScroll from loading.
		if (scrollState == SCROLL_STATE_IDLE && totalItemCount > 0 && lastVisibleItem == totalItemCount
				&& !isLoading && state != REFLASHING) {
			isLoading = true;
			footerContent.setVisibility(View.VISIBLE);
			if (iLoadListener != null) {
				iLoadListener.onLoad();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Position 0 is the header row, so this marks a press made while the list is at its
			// very top.
			if (firstVisibleItem == 0) {
				isRemark = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			onMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE) {
				state = REFLASHING;
				reflashViewByState();
				if (iReflashListener != null) {
					iReflashListener.onReflash();
				}
			} else if (state == PULL) {
				state = NONE;
				reflashViewByState();
			}
			isRemark = false;
			break;
		}
		// The event always reaches ListView, so normal scrolling keeps working during and after a
		// pull.
		return super.onTouchEvent(ev);
	}

	private void onMove(MotionEvent ev) {
		// A press that began lower down starts a pull once the list reaches the top mid-gesture,
		// using the current Y as the start point.
		if (!isRemark) {
			if (firstVisibleItem != 0)
				return;
			isRemark = true;
			startY = (int) ev.getY();
		}
		if (state == REFLASHING)
			return;
		int space = (int) ev.getY() - startY;
		// The header follows the finger at half speed: with headerHeight 60, a 100 px drag gives
		// padding -10 (PULL) and a 140 px drag gives 10 (RELEASE).
		int topPadding = space / 2 - headerHeight;
		if (space <= 0) {
			if (state != NONE) {
				state = NONE;
				reflashViewByState();
			}
			return;
		}
		setHeaderPadding(topPadding);
		if (topPadding >= 0) {
			if (state != RELEASE) {
				state = RELEASE;
				reflashViewByState();
				setHeaderPadding(topPadding);
			}
		} else if (state != PULL) {
			state = PULL;
			reflashViewByState();
			setHeaderPadding(topPadding);
		}
	}

	private void reflashViewByState() {
		switch (state) {
		case NONE:
			// NONE is the only state that collapses the header; PULL and RELEASE keep the padding
			// onMove set.
			setHeaderPadding(-headerHeight);
			headerTip.setText("下拉可以刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case PULL:
			headerTip.setText("下拉可以刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case RELEASE:
			headerTip.setText("松开可以刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case REFLASHING:
			setHeaderPadding(0);
			headerTip.setText("正在刷新...");
			headerProgress.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Ends a refresh: the header closes and shows the time of this refresh.
	 */
	public void reflashComplete() {
		state = NONE;
		isRemark = false;
		reflashViewByState();
		// The time label is set only here and at construction, so it shows when the last refresh
		// ended.
		headerTime.setText("最后更新时间：" + getTime());
	}

	/**
	 * Ends a load: the footer hides and the next scroll to the bottom may load again.
	 */
	public void loadComplete() {
		isLoading = false;
		footerContent.setVisibility(View.GONE);
	}
}
