package com.rallavel.nouse;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the row map that the friend list adapter reads (row position to text).
 */
public class GroupChatActivity {

	public static Map<Integer, String> map = new HashMap<Integer, String>();
}
