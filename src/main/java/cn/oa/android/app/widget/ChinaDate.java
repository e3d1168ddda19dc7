/*
 * Converts Gregorian days to Chinese lunar day labels for a calendar grid. getChinaDates walks a
 * month day by day and calls lunarText for each day. lunarText counts days from the lunar new year
 * of 1900, then subtracts whole lunar years and then months, sized by the helpers that read
 * LUNAR_INFO, until the remainder falls within one month. The result is the month's name on its
 * first day and a two-character day name otherwise.
 */
package cn.oa.android.app.widget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Chinese lunar dates for the calendar (years 1900 to 2049).
 */
public class ChinaDate {
	/**
	 * One entry a lunar year from 1900: bits 15..4 tell months 1..12 of 30 days (else 29), bits
	 * 3..0 the leap month (0 none), bit 16 a leap month of 30 days.
	 */
	private static final int[] LUNAR_INFO = { 0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554,
			0x056a0, 0x09ad0, 0x055d2, 0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2,
			0x095b0, 0x14977, 0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2,
			0x04970, 0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, 0x06ca0,
			0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, 0x0aea6, 0x0ab50,
			0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, 0x096d0, 0x04dd5, 0x04ad0,
			0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, 0x095b0, 0x049b0, 0x0a974, 0x0a4b0,
			0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, 0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50,
			0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, 0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0,
			0x0abb7, 0x025d0, 0x092d0, 0x0cab5, 0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0,
			0x15176, 0x052b0, 0x0a930, 0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260,
			0x0ea65, 0x0d530, 0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520,
			0x0dd45, 0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0 };
	private static final String[] MONTHS = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
			"冬月", "腊月" };
	private static final String[] TENS = { "初", "十", "廿", "三" };
	private static final String[] UNITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/**
	 * The index year - 1900 requires LUNAR_INFO to cover the year; any other year throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int leapMonth(int year) {
		return LUNAR_INFO[year - 1900] & 0xf;
	}

	/**
	 * month runs 1 to 12: the mask 0x10000 >> month picks bit 16 - month, so month 1 tests 0x8000.
	 */
	private static int monthDays(int year, int month) {
		return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int leapDays(int year) {
		return leapMonth(year) == 0 ? 0 : (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	private static int yearDays(int year) {
		int days = leapDays(year);
		for (int month = 1; month <= 12; month++) {
			days += monthDays(year, month);
		}
		return days;
	}

	/** The lunar day's name; its month's name on the first day ("闰" before a leap month). */
	static String lunarText(Calendar day) {
		// Both calendars are UTC with cleared time fields, so their difference is a whole number
		// of days with no daylight-saving shift, and dividing by 86400000 is exact.
		Calendar base = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(1900, Calendar.JANUARY, 31);
		Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		date.clear();
		// Only the caller's year, month and day are copied, so its time of day and time zone do
		// not move the result.
		date.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		int offset = (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);
		int year = 1900;
		while (offset >= yearDays(year)) {
			offset -= yearDays(year++);
		}
		int leap = leapMonth(year);
		int month = 1;
		boolean isLeap = false;
		while (true) {
			int days = isLeap ? leapDays(year) : monthDays(year, month);
			if (offset < days) {
				break;
			}
			offset -= days;
			// The leap month directly follows the ordinary month of the same number: with leap 4
			// the walk goes 1, 2, 3, 4, leap 4, 5.
			if (!isLeap && month == leap) {
				isLeap = true;
			} else {
				isLeap = false;
				month++;
			}
		}
		int dayOfMonth = offset + 1;
		if (dayOfMonth == 1) {
			return (isLeap ? "闰" : "") + MONTHS[month - 1];
		}
		// The general rule would build 十十 for 10 and 廿十 for 20, so these labels are set directly.
		if (dayOfMonth == 10) {
			return "初十";
		}
		if (dayOfMonth == 20) {
			return "二十";
		}
		if (dayOfMonth == 30) {
			return "三十";
		}
		// Tens choose the prefix and units the digit: 9 gives 初九, 15 gives 十五, 21 gives 廿一.
		return TENS[dayOfMonth / 10] + UNITS[dayOfMonth % 10];
	}

	/**
	 * One entry a day of the month (month from 0): "date" as yyyy-MM-dd and "chinadate" the lunar
	 * day.
	 */
	public static ArrayList<HashMap<String, String>> getChinaDates(int year, int month) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		ArrayList<HashMap<String, String>> dates = new ArrayList<HashMap<String, String>>();
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month, 1);
		// The loop stops once adding a day rolls into the next month, so it yields 28 to 31
		// entries.
		while (day.get(Calendar.MONTH) == month) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("date", format.format(day.getTime()));
			map.put("chinadate", lunarText(day));
			dates.add(map);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}
}
