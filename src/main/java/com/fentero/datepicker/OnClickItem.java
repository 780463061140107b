/*
 * Callback fired when an item in OneWheelPopWindow is tapped.
 */
package com.fentero.datepicker;

public interface OnClickItem {
	public void onClickItem();
}
