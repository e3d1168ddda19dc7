package cn.oa.android.app.query;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.QueryInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

/**
 * IP地址查询：输入IP地址后查询，结果显示在输入框下方
 */
public class IPActivity extends Activity {
	private EditText input;
	TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_query_lookup);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_common_head);
		layout.setBackgroundColor(getResources().getColor(Skin.headBackgroundColor));
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.dhv_common);
		headView.hideCommentLayout();
		headView.setRightText("IP地址查询");
		input = (EditText) findViewById(R.id.et_query);
		input.setHint("请输入IP地址");
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		resultView = (TextView) findViewById(R.id.tv_query_result);
		findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() == 0) {
					Toast.makeText(IPActivity.this, "请输入IP地址", Toast.LENGTH_SHORT).show();
					return;
				}
				new QueryTask().execute(text);
			}
		});
	}

	private class QueryTask extends AsyncTask<String, Void, QueryInfo> {
		@Override
		protected QueryInfo doInBackground(String... params) {
			try {
				return ((MainApp) getApplication()).getApiClient().queryByCode(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryInfo info) {
			if (info == null) {
				resultView.setText("查询失败，请检查输入");
			} else {
				resultView.setText("IP：" + info.getIp() + "\n国家：" + info.getIp_country() + "\n地区：" + info.getIp_area()
						+ "\n省份：" + info.getIp_region() + "\n城市：" + info.getIp_city() + "\n运营商：" + info.getIp_isp());
			}
		}
	}
}
