package com.rallavel.dating.utils;

import android.content.Context;

import com.rallavel.framework.application.App;

import java.util.Collection;

public class CommUtils {

	/** The application context; usable from the moment the App has been created. */
	public static Context getContext() {
		return App.getInstance().getApplicationContext();
	}

	/** True for null or an empty collection. */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.size() == 0;
	}
}
