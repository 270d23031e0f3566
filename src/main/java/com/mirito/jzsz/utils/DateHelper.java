package com.mirito.jzsz.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the chat messages, in the server's form "yyyy-MM-dd HH:mm:ss".
 */
public class DateHelper {

	/** Messages closer than this share one time line. */
	private static final long RELATIVE_MILLIS = 5 * 60 * 1000;

	public static String getNowTime() {
		return new SimpleDateFormat(Utils.SERVER_DATE_FORMAT, Locale.CHINA).format(new Date());
	}

	/**
	 * Whether two message times are so close (under five minutes apart) that the later one needs
	 * no time line of its own; false if either can't be read.
	 */
	public static boolean isRelative(String time, String otherTime) {
		Date date = Utils.getDateByString(time);
		Date other = Utils.getDateByString(otherTime);
		if (date == null || other == null) {
			return false;
		}
		return Math.abs(date.getTime() - other.getTime()) < RELATIVE_MILLIS;
	}

	/**
	 * A message's time line: "08:30" today, "昨天 08:30", "06-01 08:30" in this year, else
	 * "2014-06-01 08:30"; the text itself if it can't be read.
	 */
	public static String getChatShowDate(String time) {
		Date date = Utils.getDateByString(time);
		if (date == null) {
			return time;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar day = Calendar.getInstance();
		String pattern;
		if (sameDay(day, then)) {
			pattern = "HH:mm";
		} else {
			day.add(Calendar.DAY_OF_YEAR, -1);
			if (sameDay(day, then)) {
				return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
			}
			pattern = Calendar.getInstance().get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
