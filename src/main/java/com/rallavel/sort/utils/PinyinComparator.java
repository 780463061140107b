/*
 * Comparator for SortModel lists by getSortLetters: rank picks the group, and only the letter
 * group compares the strings themselves.
 */
package com.rallavel.sort.utils;

import java.util.Comparator;

/**
 * Orders by section letter: "@" first, then A to Z, then "#".
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		int r1 = rank(o1.getSortLetters());
		int r2 = rank(o2.getSortLetters());
		if (r1 != r2) {
			return r1 - r2;
		}
		// Two "@" entries, or two "#" entries, are equal. A null sort letter ranks as a letter, so
		// compareTo then needs non-null values.
		if (r1 != 1) {
			return 0;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}

	private int rank(String letters) {
		if ("@".equals(letters)) {
			return 0;
		}
		if ("#".equals(letters)) {
			return 2;
		}
		return 1;
	}
}
