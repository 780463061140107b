/*
 * Shows each element of a fixed array through its toString(), with the array length as the item
 * count.
 */
package com.fentero.datepicker;

import android.content.Context;

/**
 * Wheel adapter over an array; each item shows its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		// The array is kept by reference, so changes to its elements show on the next fill.
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Out of range or null elements give null, which the base adapter shows as empty text.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			return item == null ? null : item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
