/*
 * Shows the enterprises passed in as a JSON array under the "data" extra and lets the user start
 * verification for each one. onCreate reads the "userno" extra, parses the array into enterprises,
 * styles the bar and list, then attaches the adapter. Parsing has to come first because the
 * adapter's getCount reads enterprises. verifiedPositions records the row positions confirmed by
 * the verify screen; onActivityResult fills it when result code 100 arrives for request 99.
 */
package cn.oa.android.app.register;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要加入-存在的企事业列表
 */
public class ExistEnterpriseActivity extends BaseActivity {
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> enterprises;
	// 存放已经验证的位置
	HashMap<Integer, Boolean> verifiedPositions;
	int userNo;
	private ExistEnterpriseActivity$MyAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.list_page);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		inflater = LayoutInflater.from(this);
		verifiedPositions = new HashMap<Integer, Boolean>();
		// Defaults to 0 when the extra is absent.
		userNo = getIntent().getIntExtra("userno", 0);

		parseEnterprises();
		((LinearLayout) findViewById(R.id.top_layout))
				.setBackgroundDrawable(Skin.barBackgroundDrawable);
		((LinearLayout) findViewById(R.id.main_layout))
				.setBackgroundResource(Skin.titleBarLayoutBackground);
		((TextView) findViewById(R.id.title_text)).setText("公司详情");
		RelativeLayout srlayout = (RelativeLayout) findViewById(R.id.back_layout);
		srlayout.setBackgroundResource(Skin.headButtonNormalBackground);

		listView = (ListView) findViewById(R.id.listView);
		listView.setBackgroundDrawable(null);
		// A transparent 10dp divider spaces the rows apart, and the transparent selector below
		// removes the press highlight.
		listView.setDivider(new ColorDrawable(0));
		listView.setDividerHeight(UiUtil.dip2px(this, 10));
		listView.setSelector(new ColorDrawable(0));
		adapter = new ExistEnterpriseActivity$MyAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			MobileProbe.onPause(this);
		}
	}

	// 解析企事业信息, 以备源源不断构造行信息
	private void parseEnterprises() {
		String json = getIntent().getStringExtra("data");
		// The list is created before parsing, so it exists, perhaps empty or partial, even if
		// parsing fails.
		enterprises = new ArrayList<HashMap<String, String>>();
		// 解析输入json字符串
		JSONArray arr;
		try {
			arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				// getString throws JSONException when a key is missing, which ends the loop at
				// that element while earlier entries are kept.
				map.put("enterpriseno", obj.getString("enterpriseno"));
				map.put("name", obj.getString("name"));
				map.put("tel", obj.getString("tel"));
				enterprises.add(map);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99 && resultCode == 100) {
			// If the result carries no position, -1 is stored, which matches no row.
			int position = data.getIntExtra("position", -1);
			verifiedPositions.put(position, true);
			// The redraw swaps the row's verify button for the verified layout.
			adapter.notifyDataSetChanged();
		}
	}
}
