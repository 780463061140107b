package com.fentero.datepicker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel View Adapter interface. Implement this interface to provide wheel items.
 * There are predefined implementations for some cases:
 * <li> {@link com.fentero.datepicker.ArrayWheelAdapter} </li>
 * 
 */
public interface WheelViewAdapter {
	/**
	 * Returns items count
	 * @return the items count
	 */
	public int getItemsCount();
	
	/**
	 * Returns a wheel item View
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	

	/**
	 * Returns a View for an empty item
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached
	 * @return the empty item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

 
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the observer to be added
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * @param observer the observer to be removed
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
