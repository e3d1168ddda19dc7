/*
 * Screen listing the user's duties. onCreate builds the list, its footer and an empty shared items
 * list, attaches the adapter and the scroll, refresh and click listeners, and then starts the
 * page-1 load. The package-private fields are state shared with the load task, the adapter and the
 * listeners, which read and write them directly: items, page, currentYear, firstLoad and
 * loadingDialog. toMillis converts the date-time strings that the adapter builds.
 */
package cn.oa.android.app.duty;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyListView;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyDutyActivity extends BaseActivity {

	MainApp mainApp;
	private final int pageSize = 10;
	int page;
	MyListView listView;
	LayoutInflater inflater;
	ProgressDialog loadingDialog;
	ArrayList<Object> items;
	MyDutyActivity$MyAdapter adapter;
	View footer;
	boolean firstLoad = true;
	private ProgressBar progressBar;
	private TextView loadingText, footerHint;

	String currentYear;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The MobileProbe analytics calls are made only above SDK 7, here and in onResume and
		// onPause.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}

		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.mydutys);  
		mainApp = (MainApp) getApplication();
		listView = (MyListView) findViewById(R.id.list);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setDivider(null);

		// An empty ColorDrawable used as the selector gives pressed rows no highlight.
		listView.setSelector(new ColorDrawable());

		LayoutInflater infla = LayoutInflater.from(this);
		footer = (LinearLayout) infla.inflate(R.layout.foot, null);
		// The "foot" tag lets the item click listener tell the footer apart from duty rows.
		footer.setTag("foot");
		progressBar = (ProgressBar) footer.findViewById(R.id.progress_bar);
		loadingText = (TextView) footer.findViewById(R.id.loading_text);
		progressBar.setVisibility(View.VISIBLE);
		loadingText.setText("正在加载...");

		footerHint = (TextView) footer.findViewById(R.id.footer_hint);
		footerHint.setVisibility(View.GONE);

		// items must exist before the adapter is attached, because getCount reads its size.
		items = new ArrayList<Object>();
		adapter = new MyDutyActivity$MyAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new MyDutyActivity$1(this));

		listView.setOnRefreshListener(new MyDutyActivity$2(this));

		// firstLoad starts true, so this first load shows the progress dialog.
		new MyDutyActivity$LoadDutyTask(this, 1).execute();

		listView.setOnItemClickListener(new MyDutyActivity$3(this));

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

	/**
	 * Parses using the default time zone. On any parse failure the error is printed and mills
	 * keeps "0", so the result is 0.
	 */
	static long toMillis(final String format, final String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String mills = "0";
		try {
			mills = String.valueOf(sdf.parse(date).getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Long.parseLong(mills);
	}
}
