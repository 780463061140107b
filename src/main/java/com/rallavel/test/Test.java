/*
 * Android test that prints DateUtils_wj.parserTime results for five timestamps, from 72 hours
 * before to 24 hours after DateUtils_wj.millis(). It asserts nothing, so it fails only if a call
 * throws.
 */
package com.rallavel.test;

import android.test.AndroidTestCase;

import com.rallavel.utils.DateUtils_wj;

public class Test extends AndroidTestCase {
	public void testDate() {
		// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; even 72 hours (259,200,000) fits in int,
		// so no long arithmetic is needed before subtracting.
		long yesterday = DateUtils_wj.millis() - 24 * 60 * 60 * 1000;
		long rest = DateUtils_wj.millis() - 72 * 60 * 60 * 1000;
		long morning = DateUtils_wj.millis() - 12 * 60 * 60 * 1000;
		long afternoon = DateUtils_wj.millis();
		long day = DateUtils_wj.millis() + 24 * 60 * 60 * 1000;
		System.out.println("测试昨天时间： " + DateUtils_wj.parserTime(yesterday));
		System.out.println("测试早于昨天的时间： " + DateUtils_wj.parserTime(rest));
		System.out.println("测试今天上午时间： " + DateUtils_wj.parserTime(morning));
		System.out.println("测试今天下午时间： " + DateUtils_wj.parserTime(afternoon));
		System.out.println("测试大于当前时间 ： " + DateUtils_wj.parserTime(day));
	}
}
