/*
 * Holds one global debug switch, which starts on and can be changed.
 */
package com.rallavel.test;

public class MyDebugClass {
	// debug模式
	public static boolean OPEN = true;
}
