/*
 * Converts between date strings and times for display. It reformats day strings, expands a yyyy-MM
 * month into its first and last day, splits a millisecond gap into hours and leftover minutes, and
 * labels a time relative to a base day. All formatters are shared static instances, and
 * getDateTypeString relies on clearTime to find the base day's midnight.
 */
package cn.oa.android.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	private final static DateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
	private final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private final static DateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
	private final static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	
	/**
	 * Returns the input unchanged when it does not parse as yyyy-MM-dd.
	 */
	public static String formatToMonthDate(String dateString){
		try {
			Date date = dateFormat.parse(dateString);
			dateString = monthDayFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}
	
	/**获取给定日期月份的第一天*/
	public static String getFirstDateOfTheMonth(final String monthDate) {
		String date = null;
		try {
			// Parsing a yyyy-MM string sets the day to the first at midnight, so formatting it
			// directly gives the first day; on a parse failure today's date is returned instead.
			final Date requestdate = monthFormat.parse(monthDate);
			final Calendar firstDay = Calendar.getInstance(Locale.CHINA);
			firstDay.setTime(requestdate);
			// 获取这个月的第一天
			date = dateFormat.format(firstDay.getTime());
		} catch (final ParseException e) {
			e.printStackTrace();
			date = dateFormat.format(new Date());
		}
		return date;
	}

	/**获取给定日期月份最后一天*/
	public static String getLastDateOfTheMonth(final String monthDate) {
		String date = null;
		try {
			final Date requestdate = monthFormat.parse(monthDate);
			final Calendar lastDay = Calendar.getInstance(Locale.CHINA);
			lastDay.setTime(requestdate);
			// Moving to the first of the next month and stepping back one day lands on the last
			// day: for February in a leap year, March 1 minus one day gives the 29th. December
			// rolls into January of the next year before the step back.
			lastDay.set(Calendar.MONTH, lastDay.get(Calendar.MONTH) + 1);
			lastDay.add(Calendar.DATE, -1);
			date = dateFormat.format(lastDay.getTime());
		} catch (final ParseException e) {
			e.printStackTrace();
			date = dateFormat.format(new Date());
		}
		return date;
	}

	public static String formatToFullDateTime(long inTimeMillis){
		return dateTimeFormat.format(new Date(inTimeMillis));
	}
	
	/**计算两个时间的时间差值，单位是小时，舍余数 */
	public static int countRangeHour(final long date1, final long date2){
        return (int)(Math.abs(date2 - date1) / (60 * 60 * 1000));
    }

	/**计算两个时间的时间差值，单位是分钟 */
	public static int countRangeMinute(final long date1, final long date2){
        // Gives only the minutes left after whole hours, so together with countRangeHour it splits
        // a gap: 5,400,000 ms yields 1 hour there and 30 minutes here (1,800,000 / 60,000).
        return (int)(Math.abs(date2 - date1) % (60 * 60 * 1000) / (60 * 1000));
    }

	/**清除时间，只保留日期*/
	public static Calendar clearTime(Calendar cal) {
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		return cal;
	}

	public static String getDateTypeString(long base, long inTime) {
		String dateType = "";
		Calendar today = Calendar.getInstance(Locale.CHINA);
		// 得到当天零点的时间
		today.setTimeInMillis(base);
		today = clearTime(today);
		// A time equal to base falls in this past branch. Anything before yesterday's midnight
		// gets the day-before-yesterday label, and on the future side anything from two days on
		// gets the day-after-tomorrow label.
		if (inTime <= base) {// 过去时间
			if (inTime >= today.getTimeInMillis()) {
				dateType = "今天";
			} else {
				today.add(Calendar.DATE, -1);
				if (inTime >= today.getTimeInMillis()) {
					dateType = "昨天";
				} else {
					dateType = "前天";
				}
			}
		} else {
			today.add(Calendar.DATE, 1);
			if (inTime < today.getTimeInMillis()) {// 某天的时间小于加一天的时间
				dateType = "今天";
			} else {
				today.add(Calendar.DATE, 1);
				if (inTime < today.getTimeInMillis()) {
					dateType = "明天";
				} else {
					dateType = "后天";
				}
			}
		}
		return dateType;
	}
}
