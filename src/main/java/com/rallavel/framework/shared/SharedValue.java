/*
 * Holds a fixed false value named for the isFirstIn flag.
 */
package com.rallavel.framework.shared;

public class SharedValue {
	public final static boolean isFirstIn = false;
}
