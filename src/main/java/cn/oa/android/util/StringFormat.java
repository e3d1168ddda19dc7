/*
 * Static helpers that reformat "yyyy-MM-dd HH:mm:ss" strings, falling back to the input when it
 * cannot be parsed. They also compare times and build label arrays of weeks, months, quarters and
 * years. The lastXIndex methods return positions in those arrays, so each must match its builder's
 * layout. The current week is at 2 of 5; the previous December, the previous year's fourth quarter
 * and the previous year each sit at 0.
 */
package cn.oa.android.util;

import android.text.format.DateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringFormat {
	/**
	 * SimpleDateFormat keeps mutable parse state, so each shared instance should serve one thread
	 * at a time. All of them use the default locale.
	 */
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat hourMinuteAmFormat = new SimpleDateFormat("h:mm a");
	public static final SimpleDateFormat weekdayTimeFormat = new SimpleDateFormat("E h:mm a");
	public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("E MMM d");
	
	public static String getTimeFromDate(Date date){
		return minuteFormat.format(date);
	}
	
	public static String getTimeFromLong(long time){
		return minuteFormat.format(time);
	}
	
	/**
	 * Uses minute resolution with abbreviated units. Text that does not match dateTimeFormat is
	 * returned unchanged.
	 */
	public static CharSequence getRelativeTimeSpanString(String time) {
		CharSequence tTimeCS;
		try {
            tTimeCS =  DateUtils.getRelativeTimeSpanString(dateTimeFormat.parse(time).getTime(), 
	                       new Date().getTime(), 
	                       DateUtils.MINUTE_IN_MILLIS, 
	                       DateUtils.FORMAT_ABBREV_RELATIVE);
        } catch (ParseException e) {
            tTimeCS = time;
        }
		return tTimeCS;
	}
	
	public static String getNowTime(){
		return minuteFormat.format(new Date());
	}
	
	public static String getTodayTimeString(String time) {
        String tTime;
        try{
        	tTime = hourMinuteAmFormat.format(dateTimeFormat.parse(time));
        }catch(ParseException e){
        	tTime = time;
        }
        return tTime;
    }
	
	public static String getYesterdayTimeString(String time) {
		String tTime;
		try{
			tTime = weekdayTimeFormat.format(dateTimeFormat.parse(time));
		}catch(ParseException e){
			tTime = time;
		}
        return tTime;
    }
	
	public static String getOlderTimeString(String time) {
		String tTime;
		try{
			tTime = monthDayFormat.format(dateTimeFormat.parse(time));
		}catch(ParseException e){
			tTime = time;
		}
        return tTime;
    }

	public static String inputStreamToString(InputStream is) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuilder buffer = new StringBuilder();
		String line = "";
		// readLine drops line breaks, so "a\nb" becomes "ab". Bytes are decoded with the default
		// charset.
		while ((line = in.readLine()) != null) {
			buffer.append(line);
		}
		is.close();
		return buffer.toString();
	}

	/**
	 * 创建24小时的服务器时间字符串
	 * 
	 * @return 标准化时间字符串格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String createServerDateFormatV1() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date());
	}
	
	public static String getCurTime(SimpleDateFormat s){
		return s.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Uses the absolute difference, so argument order does not matter. 90 000 ms gives "1分钟". 3
	 * 900 000 ms is 1 hour with 300 000 ms left, giving "1小时5分钟", and exactly 7 200 000 gives
	 * "2小时".
	 */
	public static String compareTime(long skipTime,long currentTime) {
		long time = Math.abs(currentTime - skipTime);
		String result = "";
		if (time < 3600000) {
			int min = (int) (time / (60 * 1000));
			result = min + "分钟";
		} else {
			int hour = (int) (time / (60 * 60 * 1000));
			int min = (int) (time % (60 * 60 * 1000)) / (60 * 1000);
			result = min > 0 ? hour + "小时" + min + "分钟" : hour + "小时";
		}
		return result;
	}
	
	public static String format(int x) {  
		String s = "" + x;  
		// Pads only one-digit values, so 7 gives "07" and 12 stays "12".
		if (s.length() == 1) s = "0" + s;  
		return s;  
	}  
	  
	//获取指定日期(yyyy-MM-dd)所在周的第一天或最后一天
	public static String getCurrentWeek(String sdate, boolean isMin) {  
		int indexOf = sdate.indexOf("-");
		int lastIndexOf = sdate.lastIndexOf("-");
		// The year must be the first four characters. Month and day are read between and after the
		// dashes, so unpadded yyyy-M-d also parses.
		int year = Integer.parseInt(sdate.substring(0, 4));
		int month = Integer.parseInt(sdate.substring(indexOf + 1, lastIndexOf));
		int day = Integer.parseInt(sdate.substring(lastIndexOf + 1, sdate.length()));
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(year,month - 1,day); 
		// DAY_OF_WEEK is 1 for Sunday in any locale, so isMin moves back to Sunday and otherwise
		// forward to Saturday. A Wednesday (4) moves 3 days either way.
		calendar.add(Calendar.DATE,isMin ? 1 - calendar.get(Calendar.DAY_OF_WEEK): 7 - calendar.get(Calendar.DAY_OF_WEEK));
		return calendar.get(Calendar.YEAR) + "-" + format(calendar.get(Calendar.MONTH)+ 1) + "-" + format(calendar.get(Calendar.DATE));  
	}  
	
	/**
	 * Same parsing and shift as getCurrentWeek, but it returns the Calendar instead of a string.
	 */
	public static Calendar getCurrentWeeks(String sdate, boolean isMin) {
		int indexOf = sdate.indexOf("-");
		int lastIndexOf = sdate.lastIndexOf("-");
		int year = Integer.parseInt(sdate.substring(0, 4));
		int month = Integer.parseInt(sdate.substring(indexOf + 1, lastIndexOf));
		int day = Integer.parseInt(sdate.substring(lastIndexOf + 1, sdate.length()));
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(year,month - 1,day); 
		calendar.add(Calendar.DATE, isMin ? 1 - calendar.get(Calendar.DAY_OF_WEEK)
				: 7 - calendar.get(Calendar.DAY_OF_WEEK));
		return calendar;
	}
	
	public static String[] getAllWeeksSet() {
		String[] weeks = new String[5];
		String week = "";
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
		Calendar instance = Calendar.getInstance();
		int day = instance.get(Calendar.DATE);
		instance.set(Calendar.DATE, day);
		// Starts two weeks back and steps 7 days five times, so entry 2 is the current week and
		// entries 3 and 4 lie ahead.
		instance.add(Calendar.DATE, -14);
		for (int i = 0; i < 5; i++) {
			String format = formate.format(instance.getTime());
			Calendar currentWeeks = getCurrentWeeks(format, true);
			// The week number is the Sunday's DAY_OF_WEEK_IN_MONTH, which is (day - 1) / 7 + 1, so
			// a Sunday on the 15th is week 3. The label's year and month also come from that
			// Sunday.
			int weekOfMonth = currentWeeks.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			String startTime = formate.format(currentWeeks.getTime());
			String endTime = formate.format(getCurrentWeeks(format, false)
					.getTime());
			week = currentWeeks.get(Calendar.YEAR) + "年"
					+ (format(currentWeeks.get(Calendar.MONTH) + 1)) + "月"
					+ "第" + weekOfMonth + "周";
			week += " " + startTime + "至" + endTime;
			weeks[i] = week;
			instance.add(Calendar.DATE, 7);
		}
		return weeks;
	}
	
	/**
	 * Index in getAllWeeksSet of the week weeksBack weeks before the current one, which is at 2.
	 */
	public static int lastWeekIndex(int weeksBack) {
		return 2 - weeksBack;
	}

	/**
	 * Index of last month in getAllMonthSet of the current year; January gives 0, December of the
	 * previous year.
	 */
	public static int lastMonIndex() {
		// MONTH is zero-based while getAllMonthSet puts January at 1, so in March the value 2
		// selects February.
		return Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH);
	}

	/**
	 * Index of last quarter in getAllQuarter of the current year.
	 */
	public static int lastQuarterIndex() {
		// In May, MONTH 4 gives 1, the first quarter. January to March give 0, the previous year's
		// fourth quarter.
		return Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH) / 3;
	}

	/**
	 * Index of last year in getAllyear of the current year.
	 */
	public static int lastYearIndex() {
		return 0;
	}

	public static String[] getAllMonthSet(int year) {
		// Fourteen labels: the previous December, this year's months 1 to 12 unpadded, then next
		// January.
		String[] months = new String[14];
		months[0] = (year - 1) + "年12月";
		for (int i = 1; i < 13; i++) {
			months[i] = year + "年" + i + "月";
		}
		months[13] = (year + 1) + "年1月";
		return months;
	}
	
	public static int[] getDate(){
		int []date=new int[3];
		Calendar instance=Calendar.getInstance(Locale.CHINA);
		int year=instance.get(Calendar.YEAR);
		int month=instance.get(Calendar.MONTH);
		int day=instance.get(Calendar.DATE);
		date[0]=year;
		date[1]=month;
		date[2]=day;
		return date;
	}
	
	public static String[] getAllQuarter(int year) {
		// Dates inside these labels are not zero-padded.
		String[] quarters = new String[5];
		quarters[0] = (year - 1) + "年第4季度 " + (year - 1) + "-10-1" + "至"
				+ (year - 1) + "-12-31";
		quarters[1] = year + "年第1季度 " + year + "-1-1" + "至" + year + "-3-31";
		quarters[2] = year + "年第2季度 " + year + "-4-1" + "至" + year + "-6-30";
		quarters[3] = year + "年第3季度 " + year + "-7-1" + "至" + year + "-9-30";
		quarters[4] = year + "年第4季度 " + year + "-10-1" + "至" + year
				+ "-12-31";
		return quarters;
	}
	
	public static String[] getAllyear(int year){
		String[] quarters = new String[3];
		quarters[0] = (year - 1) + "年";
		quarters[1] = year + "年";
		quarters[2] = (year + 1) + "年";
		return quarters;
	}
	
	public static boolean comparisonDate(String sTime, String eTime) {
		try {
			Date startTime = minuteFormat.parse(sTime);
			Date endTime = minuteFormat.parse(eTime);
			long stime = startTime.getTime();
			long etime = endTime.getTime();
			return comparisonDate(stime,etime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Unparsable input counts as a valid order.
		return true;
	}
	public static boolean comparisonDate(long stime,long etime) {
		// Division by 1000 truncates, so an end less than a second after the start, such as 999
		// ms, gives 0 and false. Equal times are also false.
		long time = (etime - stime)/1000;
		return time > 0;
	}
	
	public static String[] getDateAndTime(String date){
		String dates[]=new String[2];
		// Empty input returns two nulls, and a parse failure leaves the unfilled entries null. The
		// date parse reads only the leading yyyy-MM-dd, and the time comes from the text from the
		// first space on.
		if(!"".equals(date)){
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date parse = dateFormat.parse(date);
				dates[0]=dateFormat.format(parse);
				dateFormat=new SimpleDateFormat("HH:mm");
				dates[1]=dateFormat.format(dateFormat.parse(date.substring(date.indexOf(" "), date.length())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dates;
	}
}
