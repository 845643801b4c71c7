/*
 * Formats a count of seconds as a zero-padded "HH:MM:SS" string and rounds seconds up to whole
 * hours. Hours are not wrapped at a day, so 90000 seconds gives "25:00:00".
 */
package com.dalrovel.common.util;

public class TimeUtils {

	private static final String COLON = ":";
	private static final String ZERO_STR = "0";

	public static final int one_day = 3600 * 24;
	public static final int one_hour = 3600;
	public static final int one_minute = 60;

	/**
	 * Example: 3725 gives 1 hour, remainder 125, then 2 minutes and 5 seconds, so "01:02:05".
	 */
	public static String getStringFromSecond(int second) {
		int hours = second / 3600;

		int remainSec = second % 3600;

		int minutes = remainSec / 60;

		int sec = remainSec % 60;

		return getTwoBitFromInt(hours) + COLON + getTwoBitFromInt(minutes)
				+ COLON + getTwoBitFromInt(sec);

	}

	public static String getTwoBitFromInt(int aInt) {

		return aInt > 9 ? String.valueOf(aInt) : ZERO_STR + aInt;
	}

	/**
	 * Same layout as getStringFromSecond, but zero or negative input returns all zeros at once
	 * instead of being split.
	 */
	public static String getTimeStr(int second) {
		if (second <= 0) {
			return "00:00:00";
		} else {

			int hour = second / 3600;
			int minute = second % 3600 / 60;
			int second1 = second % 3600 % 60;

			StringBuilder sb = new StringBuilder();
			sb.append(hour >= 10 ? hour : ("0" + hour)).append(":");
			sb.append(minute >= 10 ? minute : ("0" + minute)).append(":");
			sb.append(second1 >= 10 ? second1 : ("0" + second1));
			return sb.toString();

		}
	}

	/**
	 * Any leftover second counts as a full hour: 3600 gives 1, 3601 gives 2, 0 gives 0.
	 */
	public static int getHourCount(int second) {
		int hour = (second / 3600); // 小时数
		int dd = second % 3600; // 剩余多少秒没有计算到小时
		if (dd > 0) {
			hour += 1;
		}
		return hour;
	}

}
