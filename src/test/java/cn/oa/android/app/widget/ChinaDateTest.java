/*
 * Checks ChinaDate.getChinaDates: one map per day of the Gregorian month with "date" and
 * "chinadate", the latter naming the lunar month on its first day, marked 闰 for a leap month,
 * otherwise the lunar day.
 */
package cn.oa.android.app.widget;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;

public class ChinaDateTest {

	/** The calendar's lunar line: the month's name on its first day, leap months marked. */
	@Test
	public void lunarDaysOfAMonth() {
		ArrayList<HashMap<String, String>> days = ChinaDate.getChinaDates(2024, Calendar.FEBRUARY);
		assertEquals(29, days.size());
		assertEquals("2024-02-10", days.get(9).get("date"));
		assertEquals("正月", days.get(9).get("chinadate"));
		assertEquals("三十", days.get(8).get("chinadate"));
		assertEquals("初二", days.get(10).get("chinadate"));
		assertEquals("闰二月", ChinaDate.getChinaDates(2023, Calendar.MARCH).get(21).get("chinadate"));
	}
}
