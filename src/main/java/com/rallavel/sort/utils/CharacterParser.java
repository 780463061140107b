package com.rallavel.sort.utils;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese characters into the initial letters of their pinyin, for sorting and search.
 * The common characters of GB2312 (level 1) are laid out in pinyin order, so the GB2312 code of a
 * character tells its initial letter.
 */
public class CharacterParser {

	/** first GB2312 code of each initial letter (there are no words starting with i, u or v) */
	private static final int[] CODES = { 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
			48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
			52980, 53689, 54481 };
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
			'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };
	/** last code of the level 1 characters */
	private static final int END = 55289;

	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * Each Chinese character becomes the lower-case initial of its pinyin ("张三" gives "zs");
	 * other characters, and Chinese characters outside GB2312 level 1, are kept as they are.
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (c < 0x80) {
				buffer.append(c);
			} else {
				buffer.append(getLetter(c));
			}
		}
		return buffer.toString();
	}

	private char getLetter(char c) {
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return c;
		}
		if (bytes.length != 2) {
			return c;
		}
		int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
		if (code < CODES[0] || code > END) {
			return c;
		}
		int i = CODES.length - 1;
		while (code < CODES[i]) {
			i--;
		}
		return LETTERS[i];
	}
}
