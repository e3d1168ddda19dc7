// Weather service stand-in (outside service): /data/<city code>.html, a six-day forecast as the weather screen reads it, made up from the city code and the date;
// /img/b<code>.gif, the icon of a weather code: a placeholder disc, one colour a code.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;

import javax.imageio.ImageIO;

public class WeatherService extends Module {
	private static final String[] WEATHER = { "晴", "多云", "阴", "小雨", "阵雨", "雷阵雨", "小雪" };

	@Override
	public JsonObject answer(Request r) {
		if (r.path.startsWith("/img/")) {
			return icon(r);
		}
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

	/** The reply that serves the code's icon, kept in the store's files. */
	private static JsonObject icon(Request r) {
		String name = r.path.substring("/img/".length());
		if (!name.matches("b\\d{1,3}\\.gif")) {
			return error(1002, "图片不存在");
		}
		int code = Integer.parseInt(name.substring(1, name.length() - 4));
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 48, 48);
		g.setColor(Color.getHSBColor(code * 0.618f % 1, 0.8f, 0.9f));
		g.fillOval(4, 4, 40, 40);
		g.dispose();
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "gif", gif);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		r.store.files.put("weather/" + name, gif.toByteArray());
		JsonObject reply = new JsonObject();
		reply.addProperty("file", "weather/" + name);
		return reply;
	}
}
