package com.rallavel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.rallavel.sort.utils.SideBar;

/**
 * The letter index bar of the contact pickers; it behaves as sort.utils.SideBar.
 */
public class Sidebar extends SideBar {

	public Sidebar(Context context) {
		super(context);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Sidebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
