/*
 * Parses and formats server times with fixed CHINA-locale patterns, creating a new
 * SimpleDateFormat on each call.
 */
package com.Nk.cn.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，服务器时间格式为"yyyy-MM-dd HH:mm:ss"
 */
public class DateUtils {

	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final int DATE_TIME_LENGTH = 19;

	/**
	 * 无法解析时返回null
	 */
	public static Date strToDate(String str) {
		if (str == null) {
			return null;
		}
		try {
			// Strings longer than ten characters are parsed as date-time. For example, a
			// 10-character yyyy-MM-dd string uses DATE_PATTERN and a 19-character one uses
			// DATE_TIME_PATTERN.
			String pattern = str.length() > DATE_PATTERN.length() ? DATE_TIME_PATTERN : DATE_PATTERN;
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	public static long stringToLong(String str) throws ParseException {
		// Unlike strToDate, this requires the full date-time form and throws ParseException for
		// any other form.
		return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).parse(str).getTime();
	}

	/**
	 * 统一成"yyyy-MM-dd HH:mm:ss"，无法解析时原样返回
	 */
	public static String changeFrom(String str) {
		Date date = strToDate(str);
		if (date == null) {
			// A null input becomes an empty string rather than null.
			return str == null ? "" : str;
		}
		// A date-only input comes back with 00:00:00 appended.
		return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).format(date);
	}

	public static String getTodayDate() {
		return getTodayDate(DATE_PATTERN);
	}

	public static String getTodayDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	public static String getYesterdayDate() {
		Calendar calendar = Calendar.getInstance();
		// Subtracting a day rolls the month and year back when needed.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * date是否早于ref之前months个月
	 */
	public static boolean isMonthAgo(int months, Date date, Date ref) {
		if (date == null || ref == null) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(ref);
		// Example: with months 3 and a ref on May 31 the cutoff becomes February 28 or 29, because
		// the day is clamped. A date equal to the cutoff is not counted as earlier.
		calendar.add(Calendar.MONTH, -months);
		return date.before(calendar.getTime());
	}
}
