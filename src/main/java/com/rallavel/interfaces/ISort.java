/*
 * Single callback, refreshsort, that passes an int sort value to implementers.
 */
package com.rallavel.interfaces;

public interface ISort {
	public void refreshsort(int sort);
}
