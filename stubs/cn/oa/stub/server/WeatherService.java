// Weather service stand-in (outside service): /data/<city code>.html, a six-day forecast as the weather screen reads it, made up from the city code and the date.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;

public class WeatherService extends Module {
	private static final String[] WEATHER = { "晴", "多云", "阴", "小雨", "阵雨", "雷阵雨", "小雪" };

	@Override
	public JsonObject answer(Request r) {
		String code = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
		if (!code.matches("\\d{9}")) {
			return error(1002, "城市代码错误");
		}
		JsonObject info = new JsonObject();
		info.addProperty("cityid", code);
		LocalDate day = LocalDate.now();
		for (int i = 1; i <= 6; i++, day = day.plusDays(1)) {
			int seed = Math.abs((code + day).hashCode());
			int kind = seed % WEATHER.length, high = 10 + seed % 20;
			info.addProperty("temp" + i, high + "℃~" + (high - 8) + "℃");
			info.addProperty("weather" + i, WEATHER[kind]);
			info.addProperty("img" + (2 * i - 1), String.valueOf(kind));
			info.addProperty("img" + (2 * i), "99");
		}
		JsonObject reply = new JsonObject();
		reply.add("weatherinfo", info);
		return reply;
	}
}
