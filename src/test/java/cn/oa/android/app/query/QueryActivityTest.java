/*
 * Walks the personal apps' lookup screens: caller location, IP, post code and weather. Each screen
 * is reached by clicking tiles in grids from the home screen. lookUp fills the screen's query
 * field, clears the result, clicks query and waits until an answer appears, so the same screen can
 * be asked again.
 */
package cn.oa.android.app.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.PersonalActivity;
import cn.oa.android.app.R;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The look-ups of the personal apps: caller location, IP, post code and weather. */
@RunWith(RobolectricTestRunner.class)
public class QueryActivityTest {

	/** The personal apps, from their tile on the home screen. */
	private static PersonalActivity personal() {
		// Here login is given only the account, not an enterprise as the mail tests pass.
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN));
		Session.clickTile(Session.homeTiles(main), "个人应用");
		return Session.open(Session.nextStarted(PersonalActivity.class));
	}

	private static String lookUp(Activity screen, String input) {
		((EditText) screen.findViewById(R.id.et_query)).setText(input);
		TextView result = (TextView) screen.findViewById(R.id.tv_query_result);
		// The result is cleared before the click. A second lookup on the same screen would
		// otherwise satisfy the wait with the previous answer.
		result.setText("");
		screen.findViewById(R.id.btn_query).performClick();
		Wait.waitFor(() -> result.getText().length() > 0);
		return result.getText().toString();
	}

	@Test
	public void callerLocationAndIpAreLookedUp() {
		PersonalActivity apps = personal();
		Session.clickTile((GridView) apps.findViewById(R.id.gridview), "来电归属");
		CallerlocActivity caller = Session.open(Session.nextStarted(CallerlocActivity.class));
		String found = lookUp(caller, "13800000001");
		assertTrue(found, found.contains("归属地：北京") && found.contains("中国移动"));
		// "12345" is too short for a phone number and gets the screen's generic failure text.
		assertEquals("查询失败，请检查输入", lookUp(caller, "12345"));

		Session.clickTile((GridView) apps.findViewById(R.id.gridview), "IP查询");
		IPActivity ip = Session.open(Session.nextStarted(IPActivity.class));
		assertTrue(lookUp(ip, "192.168.1.10").contains("国家：局域网"));
		// 300 is outside an IPv4 octet's 0 to 255 range, so the lookup is expected to fail.
		assertEquals("查询失败，请检查输入", lookUp(ip, "300.1.1.1"));
	}

	@Test
	public void postCodeIsFoundThroughTheQueryGrid() {
		Session.clickTile((GridView) personal().findViewById(R.id.gridview), "综合查询");
		QueryActivity query = Session.open(Session.nextStarted(QueryActivity.class));
		Session.clickTile((GridView) query.findViewById(R.id.gv_query), "邮编查询");
		PostCodeActivity postcode = Session.open(Session.nextStarted(PostCodeActivity.class));
		assertTrue(lookUp(postcode, "广州").contains("邮编：510000"));
	}

	@Test
	public void weatherOfTheChosenCityAndNoneForAPlaceWithoutCode() {
		Session.clickTile((GridView) personal().findViewById(R.id.gridview), "天气查询");
		WeatherActivity weather = Session.open(Session.nextStarted(WeatherActivity.class));
		ListView days = (ListView) weather.findViewById(R.id.lv_weather);
		// The forecast list is read only after its adapter holds six rows.
		Wait.waitFor(() -> days.getAdapter().getCount() == 6);
		// The city spinner is expected to start on the selected default city.
		assertEquals("广州市", ((Spinner) weather.findViewById(R.id.sp_weather_city)).getSelectedItem());
		ImageView icon = (ImageView) days.getAdapter().getView(0, null, days).findViewById(R.id.iv_weather_icon);
		// The day's icon is filled after the row is drawn, so its drawable is awaited.
		Wait.waitFor(() -> icon.getDrawable() != null);
		((Spinner) weather.findViewById(R.id.sp_weather_province)).setSelection(31); // 香港特别行政区
		// Changing the province selection starts a new lookup, which fails with the
		// unsupported-place message.
		Session.waitForText(weather, "查询失败，服务不支持该地查询！");
	}
}
