/*
 * Turns an item index into a text view for a wheel. Subclasses supply the item count and
 * getItemText, and getItem either refills the view passed in or makes one: a plain TextView, or an
 * inflated layout. It then finds the TextView to fill and styles it only when it was made in code.
 * getEmptyItem follows the same path with blank text. Color and size are read on every fill, so
 * their setters take effect on the next fill rather than on views already drawn.
 */
package com.fentero.datepicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter whose items are texts. By default each item is a TextView made here; given an
 * item layout, the text goes into the TextView with the item text id (or into the layout's root
 * when that is a TextView and the id is NO_RESOURCE).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Item resource meaning: make a TextView in code. */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/** No resource. */
	protected static final int NO_RESOURCE = 0;

	/**
	 * ARGB value: alpha FF is fully opaque, and red, green and blue are 0x58 each, a mid grey.
	 */
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/**
	 * Passed to TextView.setTextSize(int), which reads it as scaled pixels (sp).
	 */
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	protected LayoutInflater inflater;
	/**
	 * TEXT_VIEW_ITEM_RESOURCE makes a TextView in code, NO_RESOURCE makes getView return null so
	 * no item appears, and any other value is inflated as a layout.
	 */
	protected int itemResourceId;
	/**
	 * With NO_RESOURCE the item view itself must be the TextView, otherwise getTextView finds
	 * nothing to fill.
	 */
	protected int itemTextResourceId;

	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;
	/**
	 * Stays null until the first registration; unregisterDataSetObserver copes with that.
	 */
	private List<DataSetObserver> observers;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this(context, itemResource, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		// Made once here and used by getView whenever itemResourceId is a layout id.
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The text of item index; null shows as empty.
	 */
	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * Text size in sp of the TextViews made in code.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out of range gives null, and WheelView skips null item views when drawing.
		if (index < 0 || index >= getItemsCount())
			return null;
		if (convertView == null) {
			// A new view is made only when none is passed, so a caller that hands back the same
			// view for each slot avoids inflating on every draw.
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			// An inflated layout keeps the styling from its XML; only views made in code get the
			// color, size, centring and single line set here.
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				configureTextView(textView);
			}
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			textView.setText("");
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				configureTextView(textView);
			}
		}
		return convertView;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
		view.setTypeface(Typeface.SANS_SERIF);
	}

	private TextView getTextView(View view, int textResource) {
		if (view == null)
			return null;
		if (textResource == NO_RESOURCE) {
			// With NO_RESOURCE and a root that is not a TextView this gives null, and the item is
			// returned unfilled.
			return view instanceof TextView ? (TextView) view : null;
		}
		// If the view found under that id is not a TextView, the cast throws ClassCastException.
		return (TextView) view.findViewById(textResource);
	}

	private View getView(int resource, ViewGroup parent) {
		switch (resource) {
		case NO_RESOURCE:
			// A null here makes getItem and getEmptyItem return null.
			return null;
		case TEXT_VIEW_ITEM_RESOURCE:
			return new TextView(context);
		default:
			// attachToRoot false: the parent only supplies layout params, and the view is not
			// added to it.
			return inflater.inflate(resource, parent, false);
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new LinkedList<DataSetObserver>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

}
