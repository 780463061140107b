// Stand-in for the map SDK's initializer: there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
