/*
 * Prints messages to standard output only while OPEN is true.
 */
package com.rallavel.dating.utils;

public class SystemLog {
	static boolean OPEN = true;
	public static void print(String msg) {
		if(OPEN)System.out.println(msg);
	}
}
