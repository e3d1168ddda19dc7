/*
 * Activity that shows one case table in a web view. It reads a string table_id and an int case_id
 * from its intent, then starts the fetch task once the view is ready.
 */
package cn.oa.android.app.cases;

import android.os.Bundle;
import android.webkit.WebView;

import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class TableDetailActivity extends BaseTransparetActivity {

	String contents;
	String tableId;
	int caseId;
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.case_detail_table);
		DetailHeadView head = (DetailHeadView) findViewById(R.id.head);
		head.setTitleText("表格详细");
		head.showBackButton();
		tableId = getIntent().getStringExtra("table_id");
		// case_id falls back to -1 when the intent has none.
		caseId = getIntent().getIntExtra("case_id", -1);
		webView = (WebView) findViewById(R.id.detail);
		// Started after webView is found, because onPostExecute writes the table into it.
		new TableDetailActivity$getTableInfoTask(this).execute();
	}
	
}
