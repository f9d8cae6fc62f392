/*
 * Turns server times into display text. Numbers go through toMillis, and text goes through parse,
 * which reads plain digits as an epoch value and anything else against a fixed list of patterns.
 * format(long) then picks a relative or absolute form by comparing with the device clock and the
 * start of today. Every call builds its own SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.selratra.fupin.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates and times as shown in the app. Server times come as epoch seconds, epoch milliseconds or
 * "yyyy-MM-dd HH:mm:ss" text; a number below 10^11 is taken as seconds.
 */
public class TimeUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * parse tries these in this order, longest first. DateFormat.parse(String) may stop before the
	 * end of the text, so trying "yyyy-MM-dd" first would accept text with a time of day and drop
	 * the time.
	 */
	private static final String[] TEXT_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd" };

	/** 今天，yyyy-MM-dd */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Rewrites a date from one pattern to another, e.g. ("20160305", "yyyyMMdd", "yyyy-MM-dd")
	 * gives "2016-03-05". Text that does not parse is returned as it is.
	 */
	public static String getFormatDate(String date, String fromPattern, String toPattern) {
		if (CheckUtils.isEmptyStr(date)) {
			return date;
		}
		try {
			SimpleDateFormat from = new SimpleDateFormat(fromPattern);
			// Strict parsing, so a month of 13 is rejected and the text is returned as it is,
			// instead of rolling over into the next year.
			from.setLenient(false);
			return new SimpleDateFormat(toPattern).format(from.parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	/** 时间戳（秒，或毫秒）转为 yyyy-MM-dd HH:mm */
	public static String getFormatNumTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(toMillis(time)));
	}

	/**
	 * Time for lists: 刚刚 under a minute, N分钟前 under an hour, N小时前 today, 昨天 HH:mm,
	 * MM-dd HH:mm this year, yyyy-MM-dd before.
	 */
	public static String format(long time) {
		long millis = toMillis(time);
		long now = System.currentTimeMillis();
		long diff = now - millis;
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long todayStart = today.getTimeInMillis();
		// Each of the first three tests needs diff >= 0, so a time in the future skips the
		// relative forms and falls through to the date branches.
		if (diff >= 0 && diff < MINUTE) {
			return "刚刚";
		}
		if (diff >= 0 && diff < HOUR) {
			// Integer division rounds down: a diff of 150,000 ms gives 150000 / 60000 = 2.
			return (diff / MINUTE) + "分钟前";
		}
		if (diff >= 0 && millis >= todayStart) {
			// Reached only for a time earlier today that is at least an hour old; 5,400,000 ms, an
			// hour and a half, gives 1.
			return (diff / HOUR) + "小时前";
		}
		// The 24 hours before today's midnight. This test does not look at diff, so any time in
		// that window always lands here.
		if (millis < todayStart && millis >= todayStart - 24 * HOUR) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(new Date(millis));
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// today still holds the current year, because only its time-of-day fields were reset.
		if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/** 列表中的发布时间，见format(long)；无法识别时原样返回 */
	public static String getFormatTime(String createDate) {
		Date date = parse(createDate);
		if (date == null) {
			return createDate == null ? "" : createDate;
		}
		return format(date.getTime());
	}

	/** 详情中的日期，yyyy-MM-dd；无法识别时原样返回 */
	public static String getFormatTime2(String createDate) {
		Date date = parse(createDate);
		if (date == null) {
			return createDate == null ? "" : createDate;
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * Length of a media in seconds as mm:ss (h:mm:ss from an hour), e.g. "125" gives "02:05".
	 * Text that is not a number of seconds is returned as it is; null gives "".
	 */
	public static String getUITime(String seconds) {
		if (CheckUtils.isEmptyStr(seconds)) {
			return "";
		}
		long total;
		try {
			// Parsed as a double so text such as "12.9" is accepted; the cast drops the fraction,
			// giving 12 and then "00:12".
			total = (long) Double.parseDouble(seconds.trim());
		} catch (NumberFormatException e) {
			return seconds;
		}
		// Worked example: 3725 gives h = 1, m = 125 / 60 = 2 and s = 5, so the result is
		// "1:02:05".
		long h = total / 3600;
		long m = total % 3600 / 60;
		long s = total % 60;
		if (h > 0) {
			return String.format("%d:%02d:%02d", h, m, s);
		}
		return String.format("%02d:%02d", m, s);
	}

	private static long toMillis(long time) {
		// 10^11 ms is only about three years after the epoch, while 10^11 seconds is thousands of
		// years, so current values in either unit fall on the right side. 1,500,000,000 seconds
		// becomes 1,500,000,000,000 ms.
		return time < 100000000000L ? time * 1000 : time;
	}

	private static Date parse(String text) {
		if (CheckUtils.isEmptyStr(text)) {
			return null;
		}
		text = text.trim();
		boolean digits = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < '0' || c > '9') {
				digits = false;
				break;
			}
		}
		// Eight digits are left to the yyyyMMdd pattern instead of being read as epoch seconds;
		// ten digits, such as 1500000000, go through toMillis as seconds.
		if (digits && text.length() != 8) {
			try {
				return new Date(toMillis(Long.parseLong(text)));
			} catch (NumberFormatException e) {
				// More than 19 digits overflow a long, and parse then gives null.
				return null;
			}
		}
		for (String pattern : TEXT_PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				format.setLenient(false);
				// Returns at the first pattern that parses; a failure moves on to the next
				// pattern.
				return format.parse(text);
			} catch (Exception e) {
			}
		}
		return null;
	}
}
