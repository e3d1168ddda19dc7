/*
 * Shared screen for single-field lookups. A subclass passes its title, hint and input type through
 * its no-argument constructor and supplies query and describe. Tapping the query button trims the
 * input, refuses empty text and runs QueryTask. QueryTask calls query off the UI thread and passes
 * a non-null answer to describe on the UI thread.
 */
package cn.oa.android.app.query;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.types.QueryInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

/**
 * 查询界面：输入后查询，结果显示在输入框下方（来电归属地、IP地址、邮编）
 */
abstract class QueryLookupActivity extends Activity {
	private final String title;
	private final String hint;
	private final int inputType;
	private EditText input;
	TextView resultView;

	/**
	 * Package-private; subclasses call it from the public no-argument constructor that Android
	 * uses to create the activity.
	 */
	QueryLookupActivity(String title, String hint, int inputType) {
		this.title = title;
		this.hint = hint;
		this.inputType = inputType;
	}

	/** 向服务器查询 */
	abstract QueryInfo query(ApiClient client, String text) throws Exception;

	/** 查询结果的显示文字 */
	abstract String describe(QueryInfo info);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_query_lookup);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_common_head);
		layout.setBackgroundColor(getResources().getColor(Skin.headBackgroundColor));
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.dhv_common);
		headView.hideCommentLayout();
		headView.setRightText(title);
		input = (EditText) findViewById(R.id.et_query);
		input.setHint(hint);
		input.setInputType(inputType);
		resultView = (TextView) findViewById(R.id.tv_query_result);
		findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				// Empty input shows the hint as the message and sends nothing.
				if (text.length() == 0) {
					Toast.makeText(QueryLookupActivity.this, hint, Toast.LENGTH_SHORT).show();
					return;
				}
				// Each tap starts its own task; if several overlap, whichever finishes last sets
				// the result text.
				new QueryTask().execute(text);
			}
		});
	}

	private class QueryTask extends AsyncTask<String, Void, QueryInfo> {
		@Override
		protected QueryInfo doInBackground(String... params) {
			try {
				return query(((MainApp) getApplication()).getApiClient(), params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryInfo info) {
			resultView.setText(info == null ? "查询失败，请检查输入" : describe(info));
		}
	}
}
