/*
 * Draws the 27 labels of LETTERS in equal bands down its height and maps a touch's y to the band
 * under the finger. choose holds the touched band; onTouchEvent updates it and asks for a redraw,
 * and onDraw paints that letter bold and blue. The listener, the text view and the list view are
 * each optional and used only when set.
 */
package com.rallavel.sort.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Letter index bar (A to Z, then #). Touching a letter tells the listener, shows the letter in
 * the text view given by setTextView, and, once setListView is called, scrolls that list to the
 * first row of the letter. For that the list's adapter is a SectionIndexer whose
 * getPositionForSection takes the letter's char code and answers -1 when no row has it.
 */
public class SideBar extends View {

	/**
	 * A touch index and choose are positions in this array, and its length sets the band height.
	 */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	private ListView listView;
	/**
	 * Index into LETTERS of the touched letter, or -1 while nothing is touched.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Before layout the height is zero and no band can be drawn.
		if (height == 0)
			return;
		float singleHeight = (float) height / LETTERS.length;
		// The text is 80% of a band, capped at 14sp: a 540 px bar gives 20 px bands and 16 px
		// text, unless 14sp is smaller.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits at the bottom of band i, so each letter stays inside its band.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Band under the finger: y 270 on a 540 px bar gives 270/540*27 = 13.5, truncated to 13,
		// "N". The cast truncates toward zero, so a y less than one band above the view still
		// gives 0.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// Acting only when the band changes keeps a finger resting on one letter from calling the
		// listener or scrolling again on every move event.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			String letter = LETTERS[index];
			if (listener != null) {
				listener.onTouchingLetterChanged(letter);
			}
			if (listView != null) {
				scrollListTo(letter);
			}
			if (textDialog != null) {
				textDialog.setText(letter);
				textDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Consuming every event, ACTION_DOWN included, makes this view receive the rest of the
		// gesture.
		return true;
	}

	private void scrollListTo(String letter) {
		ListAdapter adapter = listView.getAdapter();
		// A list with header or footer views wraps its adapter, so the SectionIndexer is looked
		// for in the wrapped adapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer))
			return;
		// The section passed is the letter's char code ('A' is 65), not an index into getSections.
		int position = ((SectionIndexer) adapter).getPositionForSection(letter.charAt(0));
		if (position != -1) {
			// The adapter's position counts only data rows, so the header count is added to reach
			// the matching row of the ListView.
			listView.setSelection(position + listView.getHeaderViewsCount());
		}
	}
}
