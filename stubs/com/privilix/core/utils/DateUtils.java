/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	/**
	 * 按 yyyy-MM-dd 解析日期
	 */
	public static Date convertStringToDate(String date) {
		return convertStringToDate("yyyy-MM-dd", date);
	}

	public static Date convertStringToDate(String pattern, String date) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期格式错误: " + date, e);
		}
	}

	/**
	 * 两个日期相隔的天数（from 晚于 to 时为正）
	 */
	public static long getIntervalDays(Date from, Date to) {
		return (from.getTime() - to.getTime()) / MILLIS_PER_DAY;
	}
}
