/*
 * Turns the weather service's JSON reply into a Group of six daily QueryInfo entries, each with a
 * temperature, a condition, an icon URL and a date label. The calendar and weekDay fields are
 * captured at construction and are changed as later days are labelled.
 */
package cn.oa.android.app.query;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.QueryInfo;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherJsonParser {

	private Calendar calendar = Calendar.getInstance();

	private int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

	private int month;
	private int day;
			
	public final Group<QueryInfo> parseWeather(String jsonString) {
		if (jsonString == null)
			return null;
		Group<QueryInfo> result = null;
		try {
			JSONObject obj = new JSONObject(jsonString);
			JSONObject forecast_content_object = obj
					.getJSONObject("weatherinfo");
			// Reading the first day's keys up front makes a reply without them throw before result
			// exists, so the method returns null in that case.
			forecast_content_object.getString("temp1");
			forecast_content_object.getString("weather1");
			forecast_content_object.getString("img1");
			result = new Group<QueryInfo>();
			QueryInfo wInfo = null;
			for (int i = 0; i < 6; i++) {
				wInfo = new QueryInfo();

				wInfo.setWeather_temp((forecast_content_object.getString("temp"
						+ (i + 1))));
				wInfo.setWeather_info(forecast_content_object
						.getString("weather" + (i + 1)));
				// Only odd-numbered image keys are used: day i reads img(2i+1), so the keys run
				// img1, img3 and on up to img11 for the sixth day.
				wInfo.setWeather_icon(System.getProperty("oa.server", "http://m.weather.com.cn") + "/img/b" + forecast_content_object
						.getString("img" + ((i * 2) + 1))+ ".gif");
				String date = "";
				if (i == 0) {
					// weekDay + i can exceed Calendar.SATURDAY (7); e.g. on a Saturday the third
					// day gives 7 + 2 = 9, which getWeekName maps to Monday.
					date = "今天（" + getWeekName(weekDay + i) + "）";
				} else if (i == 1) {
					date = "明天（" + getWeekName(weekDay + i) + "）";
				} else if (i == 2) {
					date = "后天（" + getWeekName(weekDay + i) + "）";
				} else {
					// from the fourth day on, move the calendar to the forecast date
					if (i == 3) {
						// Adding 3 at i == 3 and 1 afterwards keeps the calendar at today plus i;
						// e.g. on the 30th of a 31-day month, the fourth day shows the 2nd of the
						// next month.
						calendar.add(Calendar.DAY_OF_MONTH, i);
					} else {
						calendar.add(Calendar.DAY_OF_MONTH, 1);
					}
					month = calendar.get(Calendar.MONTH)+1;
					day = calendar.get(Calendar.DAY_OF_MONTH);
					weekDay = calendar.get(Calendar.DAY_OF_WEEK);
					date = month+"月"+day+"日（"
							+ getWeekName(weekDay) + "）";
				}
				wInfo.setWeather_date(date);
				result.add(wInfo);
			}

		} catch (JSONException e) {
			// A key missing after the first day yields the days parsed so far rather
			// than null.
			e.printStackTrace();
		}
		return result;
	}

	private static String getWeekName(int currentWeekDay) {
		String str = null;
		switch (currentWeekDay) {
		case Calendar.SUNDAY:
		// Values 8 to 10 are weekday sums that went past Saturday and stand for Sunday to Tuesday;
		// any other out-of-range value returns null.
		case 8:
			str = "星期天";
			break;
		case Calendar.MONDAY:
		case 9:
			str = "星期一";
			break;
		case Calendar.TUESDAY:
		case 10:
			str = "星期二";
			break;
		case Calendar.WEDNESDAY:
			str = "星期三";
			break;
		case Calendar.THURSDAY:
			str = "星期四";
			break;
		case Calendar.FRIDAY:
			str = "星期五";
			break;
		case Calendar.SATURDAY:
			str = "星期六";
			break;

		default:
			break;
		}
		return str;
	}
}
