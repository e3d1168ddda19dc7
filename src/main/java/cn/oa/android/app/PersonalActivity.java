/*
 * Shows the personal-apps menu as a grid and opens the matching screen when an entry is tapped.
 * menuEntries pairs each icon with its title. itemOrder holds entry indexes as strings, which
 * setupGrid turns into the icon/title maps that DragAdapter displays. onCreate fills itemOrder
 * with the natural order before calling setupGrid, which reads it. Taps are matched by the
 * displayed title text rather than by position.
 */
package cn.oa.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import android.os.AsyncTask;

import cn.oa.android.app.account.AccountActivity;
import cn.oa.android.app.calendar.MyCalendarActivity2;
import cn.oa.android.app.email.EmailActivity;
import cn.oa.android.app.query.CallerlocActivity;
import cn.oa.android.app.query.IPActivity;
import cn.oa.android.app.query.QueryActivity;
import cn.oa.android.app.query.WeatherActivity;
import cn.oa.android.app.update_contacts.MyContact;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.DragAdapter;
import cn.oa.android.util.CityCode;
import cn.oa.android.util.HttpUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人应用页
 * 
 * 
 */
public class PersonalActivity extends BaseActivity {

	/**
	 * 个人应用的菜单项（图标，标题）
	 */
	private static final int[][] menuEntries = {
			{ R.drawable.icon_personal_calendar, R.string.personal_calendar },
			{ R.drawable.icon_account, R.string.account },
			{ R.drawable.icon_personal_weather, R.string.weather },
			{ R.drawable.icon_personal_call, R.string.call },
			{ R.drawable.icon_personal_ip, R.string.ip },
			{ R.drawable.icon_personal_query, R.string.comprehensquery },
			{ R.drawable.icon_personal_contact, R.string.contact } };

	private DetailHeadView headView;
	private GridView gridView;
	private DragAdapter adapter;

	/**
	 * 菜单条目的顺序
	 */
	private ArrayList<String> itemOrder;

	// 不处理任何消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.personal);
        gridView = (GridView) findViewById(R.id.gridview);

		ArrayList<String> items = new ArrayList<String>();
		// Builds the identity order "0", "1", … "6", so the grid starts in the array's order.
		for (int i = 0; i < menuEntries.length; i++) {
			items.add(String.valueOf(i));
		}

		// Must be assigned before setupGrid, which indexes into it.
		this.itemOrder = items;

		setupGrid();

		headView = (DetailHeadView) findViewById(R.id.detailhead);
		headView.setVisibility(View.VISIBLE);
		headView.hideCommentLayout();// 隐藏评论按钮
		headView.setRightText("个人应用");

	}

	@Override
	protected void onResume() {
		super.onResume();

		if(android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}

		// The current order is read back from the adapter each time the activity pauses.
		this.itemOrder = adapter.getNames();
	}

	/**
	 * 九宫格的布局
	 */
	private void setupGrid() {

		ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
		// The loop runs menuEntries.length times, so itemOrder must have at least that many
		// entries, each a valid index into menuEntries. For example, starting with "2" puts the
		// weather icon first.
		for (int i = 0; i < menuEntries.length; i++) {
			int entry = Integer.parseInt(itemOrder.get(i));
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("itemimage", menuEntries[entry][0]);
			// The title is stored as resolved text, and ItemClickListener compares against this
			// same text.
			item.put("itemtext", getString(menuEntries[entry][1]));

			itemList.add(item);
		}

		adapter = new DragAdapter(this, itemList);
		this.gridView.setAdapter(adapter);

		this.gridView.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * Each entry opens its screen with the forward slide animation.
	 */
	public final void openActivity(Class<?> toClass) {

		Intent intent = new Intent(this, toClass);
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes, with no custom transition, unlike the password screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * A static nested class that holds the activity explicitly instead of capturing it implicitly.
	 */
	private static class ItemClickListener implements AdapterView.OnItemClickListener {

		private final PersonalActivity activity;

		ItemClickListener(PersonalActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {
			// 判断是点击了菜单中的那一条，选择相应的条目

			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			// The "itemtext" value set in setupGrid is compared with getString results. Both sides
			// come from the same string resources, so the comparison holds in any locale.
			String text = item.get("itemtext").toString();

			// 跳转至个人信息界面
			if (text.equals(activity.getString(R.string.personalinfo))) {
				activity.openActivity(ProfileActivity.class);
				// 跳转至我的日历
			} else if (text.equals(activity
					.getString(R.string.personal_calendar))) {
				activity.openActivity(MyCalendarActivity2.class);
				// 跳转至综合查询界面
			} else if (text.equals(activity.getString(R.string.comprehensquery))) {
				activity.openActivity(QueryActivity.class);
				// 跳转至账号管理界面
			} else if (text.equals(activity.getString(R.string.account))) {
				activity.openActivity(AccountActivity.class);
				// 跳转至电子邮箱管理界面
			} else if (text.equals(activity.getString(R.string.email))) {
				activity.openActivity(EmailActivity.class);
				// 跳转至天气查询界面
			} else if (text.equals(activity.getString(R.string.weather))) {
				activity.openActivity(WeatherActivity.class);
			} else if (text.equals(activity.getString(R.string.contact))) {
				activity.openActivity(MyContact.class);
			} else if (text.equals(activity.getString(R.string.call))) {
				activity.openActivity(CallerlocActivity.class);
			} else if (text.equals(activity.getString(R.string.ip))) {
				activity.openActivity(IPActivity.class);
			}
		}

	}

	private static class QueryWeatherTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// Builds the city-info URL from the code for 广州 and fetches it with a plain GET. The
			// raw response string is passed to onPostExecute.
			String cityCode = CityCode.getCityCode("广州");
			String url = "http://www.weather.com.cn/data/cityinfo/" + cityCode
					+ ".html";

			return HttpUtil.doGet(url, null);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject json = new JSONObject((String) result);
					JSONObject weatherinfo = json
							.getJSONObject("weatherinfo");

					String img1 = weatherinfo.getString("img1");
					// Keeps the text between the first character and the first dot. For example,
					// "d1.gif" becomes "1", which gives …/img/b1.gif.
					img1 = img1.substring(1, img1.indexOf('.'));

					String icon = "http://m.weather.com.cn/img/b" + img1
							+ ".gif";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
