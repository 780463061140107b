/*
 * Names the isFirstIn key, the same string SharePerefData stores its flag under.
 */
package com.rallavel.framework.shared;

public class SharedKey {
	public final static String isFirstIn = "isFirstIn";
}
