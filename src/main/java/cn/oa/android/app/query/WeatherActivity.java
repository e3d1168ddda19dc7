/*
 * Lets the user pick a province and a city from resource arrays and shows a multi-day weather
 * forecast for that city in a list. Choosing a province loads that province's city array into the
 * second spinner. Choosing a city starts a weatherQueryTask, which maps the name to a code via
 * CityCode, fetches the forecast over HTTP and parses it with WeatherJsonParser. The task's result
 * replaces the list held by WeatherInfoAdapter, and every task run shares the same progress dialog
 * and adapter.
 */
package cn.oa.android.app.query;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.QueryInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.CityCode;
import cn.oa.android.util.HttpUtil;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

public class WeatherActivity extends Activity {

	private DetailHeadView headView;
	private ListView weatherList;
	private Spinner provinceSpinner;
	Spinner citySpinner;
	ProgressDialog progressDialog;
	WeatherInfoAdapter adapter;
	/**
	 * Position i must match entry i of R.array.province, since the province listener uses the
	 * selected position directly as the index here.
	 */
	int cityResIds[] = { R.array.beijing, R.array.tianjin, R.array.hebei,
			R.array.shanxi, R.array.neimenggu, R.array.liaoning,
			R.array.jilin, R.array.heilongjiang, R.array.shanghai,
			R.array.jiangsu, R.array.zhejiang, R.array.anhui, R.array.fujian,
			R.array.jiangxi, R.array.shandong, R.array.henan, R.array.hubei,
			R.array.hunan, R.array.guangdong, R.array.guangxi,
			R.array.hainan, R.array.chongqing, R.array.sichuan,
			R.array.guizhou, R.array.yunnan, R.array.xizang, R.array.shanxi1,
			R.array.gansu, R.array.qinghai, R.array.ningxia, R.array.xinjiang,
			R.array.xianggang, R.array.aomen, R.array.taiwan };
	FinalBitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weather);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_common_head);
		layout.setBackgroundColor(getResources().getColor(Skin.headBackgroundColor));
		headView = (DetailHeadView) findViewById(R.id.dhv_common);
		headView.hideCommentLayout();
		headView.setRightText("天气查询");

		bitmap = FinalBitmap.create(this);

		provinceSpinner = (Spinner) findViewById(R.id.sp_weather_province);
		citySpinner = (Spinner) findViewById(R.id.sp_weather_city);
		
		ArrayAdapter<CharSequence> provinceAdapter = ArrayAdapter.createFromResource(
				this, R.array.province,
				android.R.layout.simple_spinner_item);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		provinceSpinner.setAdapter(provinceAdapter);
		// Starts on position 18, which the province listener maps to cityResIds[18],
		// R.array.guangdong; the resulting selection events fill the city spinner and run the
		// first query without any user input.
		provinceSpinner.setSelection(18);

		provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A new adapter replaces the city list on every province change, so the city
				// selection and the query below follow from this.
				ArrayAdapter<CharSequence> cityAdapter = ArrayAdapter.createFromResource(WeatherActivity.this,
						cityResIds[position], android.R.layout.simple_spinner_item);
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				citySpinner.setAdapter(cityAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		

		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String city = (String) citySpinner.getItemAtPosition(position);
				// If the name contains this character anywhere, only the last character is
				// removed, which assumes it ends the name; e.g. a three-character name ending in
				// it becomes two characters before the lookup.
				int index = city.indexOf("市");
				if(index != -1) {
					city = city.substring(0, city.length()-1);
				}
				// An AsyncTask may run only once, so each selection creates a fresh task.
				weatherQueryTask queryTask = new weatherQueryTask();
				queryTask.execute(city);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		weatherList = (ListView) findViewById(R.id.lv_weather);
		try {
			weatherList
					.setDivider(getResources().getDrawable(Skin.listDivider));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		weatherList.setDividerHeight(UiUtil.dip2px(this, 2.0F));
		weatherList.setSelector(new ColorDrawable(0));
		adapter = new WeatherInfoAdapter();
		weatherList.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			this.overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	private class weatherQueryTask extends AsyncTask<String, Integer, Object> {

		@Override
		protected Object doInBackground(String... params) {
			String city = params[0];
			List<QueryInfo> result = null;
			// An unknown city gives a null code, skips the request and returns null, which
			// onPostExecute reports with a toast.
			String cityCode = CityCode.getCityCode(city);
			if (cityCode != null) {
				// The base address can be replaced through the oa.server system property; the
				// request path is /data/ followed by the city code and .html.
				String requestUrl = System.getProperty("oa.server", "http://m.weather.com.cn") + "/data/" + cityCode
						+ ".html";
				String response = HttpUtil.doGet(requestUrl, null);
				WeatherJsonParser parser = new WeatherJsonParser();
				// parseWeather also returns null for a null response or a reply missing the first
				// day's keys, which leads to the same failure path.
				result = parser.parseWeather(response);

			}

			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			@SuppressWarnings("unchecked")
			Group<QueryInfo> group = (Group<QueryInfo>) result;
			super.onPostExecute(group);

			// progressDialog is always set by onPreExecute, which runs before this on the UI
			// thread.
			progressDialog.dismiss();
			if (group == null) {
				Toast.makeText(WeatherActivity.this, "查询失败，服务不支持该地查询！", Toast.LENGTH_LONG)
						.show();
			}
			// On failure infos becomes null, so getCount returns 0 and the list clears instead of
			// keeping the previous city's forecast.
			adapter.notifyDataSetInvalidated();
			adapter.infos = group;
			adapter.notifyDataSetChanged();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built once and reused by later tasks; because it is cancelable, back
			// can dismiss it, but that does not stop the running request.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(WeatherActivity.this);
				progressDialog.setTitle("提示");
				progressDialog.setMessage("正在查询，请稍候...");
				progressDialog.setCancelable(true);
			}

			progressDialog.show();
		}
	}


	private class WeatherInfoAdapter extends BaseAdapter {
		List<QueryInfo> infos;
		
		@Override
		public int getCount() {
			// A null list, before the first result or after a failed query, counts as empty.
			return infos == null ? 0 : infos.size();
		}

		@Override
		public Object getItem(int position) {
			return getQueryInfo(position);
		}
		private QueryInfo getQueryInfo(int index){
			return getCount() > 0  ? infos.get(index) : null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// Rows are inflated only when the ListView has none to recycle; the ViewHolder stored
			// in the tag saves the findViewById lookups on reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.weather_list_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.dateView = ((TextView) convertView
						.findViewById(R.id.tv_weather_date));
				viewHolder.iconView = ((ImageView) convertView
						.findViewById(R.id.iv_weather_icon));
				viewHolder.infoView = ((TextView) convertView
						.findViewById(R.id.tv_weather_temp));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = ((ViewHolder) convertView.getTag());
			}
			QueryInfo info = getQueryInfo(position);
			
			viewHolder.dateView.setText(info.getWeather_date());
			// The icon is loaded from the URL the parser built and may appear after the text.
			bitmap.display(viewHolder.iconView, info.getWeather_icon());

			// Condition and temperature share one text view, on two lines.
			viewHolder.infoView.setText(info.getWeather_info() + "\n"
					+ info.getWeather_temp());

			return convertView;
		}

		class ViewHolder {
			TextView dateView;
			ImageView iconView;
			TextView infoView;
		}
	}


}
