/*
 * Draws a vertical, optionally cyclic list of adapter items around a current index, shifted by
 * scrollingOffset pixels while turning. A GestureDetector routes touches: a drag feeds doScroll
 * directly, and a fling starts the Scroller, whose steps computeScroll passes to doScroll. Release
 * or the end of a fling calls justify, which animates the leftover offset back to zero. Drags
 * change currentItem only in doScroll, through setCurrentItem, so changing listeners fire in step
 * with the motion. Item views are cached per drawing slot and handed back to the adapter to
 * refill; any adapter or data change clears that cache and the cached item height.
 */
package com.fentero.datepicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel of items taken from a WheelViewAdapter. The current item sits in the middle
 * between two lines. Dragging or flinging turns the wheel, which then settles on the nearest item.
 * Changing listeners hear every change of the current item (by touch or by setCurrentItem),
 * scrolling listeners hear a turn start and settle, click listeners hear a tap on an item.
 * setVisibleItems gives the height when the layout does not fix it; the wheel draws as many items
 * as its height holds.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean isCyclic = false;

	/**
	 * Height of item 0, cached; 0 means not measured yet, and every row is drawn as this tall.
	 */
	private int itemHeight = 0;
	/**
	 * Pixel shift of the rows from rest; positive moves them down, toward earlier items, and
	 * doScroll keeps it near ±itemHeight/2.
	 */
	private int scrollingOffset = 0;
	/**
	 * True between onScrollingStarted and onScrollingFinished, so each is reported once per turn.
	 */
	private boolean isScrollingPerformed;
	/**
	 * True while the Scroller runs a justify animation rather than a fling, so computeScroll can
	 * tell the two apart.
	 */
	private boolean justifying;
	/**
	 * Set while a finger is down; computeScroll does not settle the wheel while it is set.
	 */
	private boolean touching;
	/**
	 * Last Scroller Y seen; computeScroll passes only the difference, so it is reset to 0 before
	 * each Scroller run, which starts at 0.
	 */
	private int lastScrollerY;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final LinearLayout itemsParent;
	/**
	 * One cached view per drawn row, indexed by position on screen, not by item index.
	 */
	private final List<View> itemViews = new LinkedList<View>();
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	/**
	 * Any adapter notification resets the wheel's caches through onDataChanged.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press enabled, GestureDetector stops reporting scrolls after a press is held,
		// so holding still and then dragging would not turn the wheel.
		gestureDetector.setIsLongpressEnabled(false);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(LINE_COLOR);
		// Density is pixels per dp, so the lines are about 1dp thick and never under 1 px.
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
	}

	// ------------------------------------------------------------------ adapter and state

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The old adapter is unregistered so its later notifications no longer reset this wheel.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Runs even for a null or unchanged adapter, clearing cached views and height.
		onDataChanged();
	}

	private void onDataChanged() {
		itemViews.clear();
		// Zeroed so the next measure or draw measures item 0 of the new data.
		itemHeight = 0;
		scrollingOffset = 0;
		int count = getItemsCount();
		requestLayout();
		invalidate();
		// Otherwise currentItem is kept as is. Example: days drop from 31 to 30 with currentItem
		// 30, so it becomes 29 and listeners hear (30, 29).
		if (count > 0 && currentItem >= count) {
			// The new items are fewer: the last one becomes current.
			int old = currentItem;
			currentItem = count - 1;
			notifyChangingListeners(old, currentItem);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// Only affects onMeasure when the height is not EXACTLY fixed.
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item. Out of range it wraps on a cyclic wheel and is ignored on
	 * another. Changing listeners are told only when the item really changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0)
			return;
		if (index < 0 || index >= count) {
			if (!isCyclic)
				return;
			// Wraps into range: count 12 and index -1 give ((-1 % 12) + 12) % 12 = 11, and index
			// 13 gives 1.
			index = ((index % count) + count) % count;
		}
		// An unchanged index neither notifies nor redraws.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	// ------------------------------------------------------------------ listeners

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Called in registration order, synchronously, on the calling thread.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	// ------------------------------------------------------------------ measuring and drawing

	private View getItemView(int slot, int index, int width) {
		// Pads the cache with nulls so the slot exists; a null entry makes the adapter create a
		// view.
		while (itemViews.size() <= slot) {
			itemViews.add(null);
		}
		// The cached view is passed as convertView, so the adapter refills it instead of making a
		// new one.
		View view = viewAdapter.getItem(index, itemViews.get(slot), itemsParent);
		if (view == null)
			return null;
		if (view.getLayoutParams() == null) {
			// A TextView needs layout params to take new text once it has been laid out.
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		itemViews.set(slot, view);
		// Width is forced to the wheel's inner width, and height is left to the item's natural
		// size.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Laid out at the origin and never added to itemsParent; onDraw places it by translating
		// the canvas.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	private int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			// A fresh view for item 0 is measured, so rows of other heights are still spaced at
			// this height.
			View view = viewAdapter.getItem(0, null, itemsParent);
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = view.getMeasuredHeight();
			}
		}
		return itemHeight;
	}

	/**
	 * Creates and measures a new view for every item, so its cost grows with the count; onMeasure
	 * calls it only when the width is not EXACTLY fixed.
	 */
	private int getMaxItemWidth() {
		int max = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			View view = viewAdapter.getItem(i, null, itemsParent);
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				max = Math.max(max, view.getMeasuredWidth());
			}
		}
		return max;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		if (widthMode != MeasureSpec.EXACTLY) {
			width = getMaxItemWidth() + getPaddingLeft() + getPaddingRight();
			width = Math.max(width, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			// Example: item height 40, 7 rows and no padding give 280.
			int rows = visibleItems > 0 ? visibleItems : DEFAULT_VISIBLE_ITEMS;
			height = getItemHeight() * rows + getPaddingTop() + getPaddingBottom();
			height = Math.max(height, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int h = getItemHeight();
		if (count == 0 || h == 0)
			return;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerY = getHeight() / 2;
		// Rows on each side of the centre: height 280 and h 40 give 280 / 80 = 3, plus 1, so k
		// runs from -4 to 4 and covers rows that slide in during a turn.
		int half = getHeight() / (2 * h) + 1;
		int slot = 0;
		for (int k = -half; k <= half; k++, slot++) {
			// slot advances even for skipped rows, so each screen position keeps the same cached
			// view from draw to draw.
			int index = currentItem + k;
			if (index < 0 || index >= count) {
				if (!isCyclic)
					continue;
				index = ((index % count) + count) % count;
			}
			View view = getItemView(slot, index, width);
			if (view == null)
				continue;
			// Centres row k: centerY 140, k -1, h 40, offset 0 and a 40 px view give 140 - 40 - 20
			// = 80.
			int top = centerY + k * h + scrollingOffset - view.getMeasuredHeight() / 2;
			canvas.save();
			canvas.translate(getPaddingLeft(), top);
			view.draw(canvas);
			canvas.restore();
		}
		// The lines frame the current row at ±h/2 around the centre and are drawn after the items,
		// so they sit on top.
		canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
		canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
	}

	// ------------------------------------------------------------------ touch and scrolling

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel still consumes events, so they do not pass through to views
		// behind it.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over vertical moves during the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			// A handled up is a fling or tap, which settles through computeScroll or
			// onSingleTapUp; a plain drag release or a cancel is settled here.
			if (!handled || action == MotionEvent.ACTION_CANCEL) {
				justify();
			}
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops a running fling or settle at its current offset, and the drag
			// takes over from there.
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
			justifying = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is old minus new position, so negating it makes a downward finger move
			// positive, shifting items down.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollerY = 0;
			justifying = false;
			// The bounds are int min and max, so the fling is not clamped here; doScroll and
			// isAtEnd apply the limits.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int h = getItemHeight();
			if (h == 0)
				return false;
			// Rows from the centre: height 280, tap at y 60, offset 0 and h 40 give round(-80 /
			// 40) = -2, the item two above the current one.
			int shift = Math.round((e.getY() - getHeight() / 2f - scrollingOffset) / h);
			int index = currentItem + shift;
			int count = getItemsCount();
			if (index < 0 || index >= count) {
				if (!isCyclic)
					return false;
				index = ((index % count) + count) % count;
			}
			for (OnWheelClickedListener listener : clickingListeners) {
				listener.onItemClicked(WheelView.this, index);
			}
			// The tap does not change currentItem; it only settles any leftover offset.
			justify();
			return true;
		}
	};

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * Moves the items by delta pixels (down when positive). The current item changes each time the
	 * offset passes half an item; a non-cyclic wheel stops at its first and last item.
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = getItemsCount();
		if (h == 0 || count == 0)
			return;
		scrollingOffset += delta;
		int pos = currentItem;
		// Example: h 40, offset 0 and delta +50 give offset 50 > 20, so pos goes back one and the
		// offset becomes 10. The loops allow several rows in one large step.
		while (scrollingOffset > h / 2 && (isCyclic || pos > 0)) {
			pos--;
			scrollingOffset -= h;
		}
		while (scrollingOffset < -h / 2 && (isCyclic || pos < count - 1)) {
			pos++;
			scrollingOffset += h;
		}
		if (!isCyclic) {
			// A non-cyclic wheel can be pulled at most half a row past its first or last item.
			if (pos == 0 && scrollingOffset > h / 2) {
				scrollingOffset = h / 2;
			}
			if (pos == count - 1 && scrollingOffset < -h / 2) {
				scrollingOffset = -h / 2;
			}
		}
		if (pos != currentItem) {
			// Through setCurrentItem so listeners fire; on a cyclic wheel pos may leave the range,
			// and setCurrentItem wraps it.
			setCurrentItem(pos);
		}
		invalidate();
	}

	/**
	 * Settles the wheel on the current item, then reports the end of the turn.
	 */
	private void justify() {
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollerY = 0;
		// Scrolls by -scrollingOffset over 300 ms; the deltas sum to that, so doScroll ends at
		// offset 0. An offset of 15 animates by -15.
		scroller.startScroll(0, 0, 0, -scrollingOffset, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollerY;
			lastScrollerY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// A fling on a non-cyclic wheel stops once it reaches the clamp at either end; a
			// justify animation is left to finish.
			if (!justifying && isAtEnd()) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				// Each redraw calls computeScroll again, which keeps the animation stepping until
				// the Scroller finishes.
				postInvalidate();
				return;
			}
		}
		// After a justify, the offset is forced to 0 to absorb rounding and the end of the turn is
		// reported; after a fling, any leftover offset is justified first.
		if (isScrollingPerformed && !touching && scroller.isFinished()) {
			if (justifying || scrollingOffset == 0) {
				justifying = false;
				scrollingOffset = 0;
				finishScrolling();
			} else {
				justify();
			}
		}
	}

	private boolean isAtEnd() {
		if (isCyclic)
			return false;
		int h = getItemHeight();
		// At the end means the offset has reached the half-row clamp that doScroll applies at the
		// first or last item.
		return (currentItem == 0 && scrollingOffset >= h / 2)
				|| (currentItem == getItemsCount() - 1 && scrollingOffset <= -h / 2);
	}
}
