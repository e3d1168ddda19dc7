/*
 * Screen listing faxes for the current user and enterprise, backed by the shared faxList and a
 * local cache. onCreate shows cached rows first, then starts a page-1 fetch; with no cache it
 * fetches directly, or opens a network-settings dialog when offline. The getFaxlist task fills
 * faxList and calls refreshList, which rebuilds the adapter, sets the load-more footer and
 * reattaches the listeners. Menu items set statusFilter and reload from page 1.
 */
package cn.oa.android.app.fax;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.FaxInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Cache_DatabaseOpenHelper;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyListView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.PhoneTools;

import com.cnzz.mobile.android.sdk.MobileProbe;

/**收件箱*/
public class FaxListReceiverActivity extends BaseActivity {
	ProgressDialog loadProgress;
	MyListView listView;
	FaxListReceiverActivity$MyAdapter adapter;
	LinearLayout footerView;
	RelativeLayout emptyView;
	TextView emptyText; 
	Group<FaxInfo> faxList;
	int errorState;
	/**
	 * Counts loaded pages from 1; the scroll listener advances it, and a page-1 result resets it
	 * to 1.
	 */
	int pageIndex = 1;
	/**
	 * Sent to the API as the page length, and compared with pageResult's size to decide whether
	 * the footer is shown.
	 */
	int pageSize = 11;
	Cache_DatabaseOpenHelper cacheHelper;
	MainApp mainApp;
	Group<FaxInfo> pageResult;
	String statusFilter = null;
	int totalCount = -1;
	/**
	 * When true, the fetch task shows the progress dialog once; cached rows clear it so it never
	 * appears.
	 */
	boolean firstLoad = true;
	String lastTime = "";
	boolean refreshed = false;
	boolean dataChanged = false;
	boolean attachAdapter = true;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(Skin.listLayout);

		listView = (MyListView) findViewById(R.id.fax_list);
		emptyView = (RelativeLayout) findViewById(R.id.empty);
		emptyText = (TextView) findViewById(R.id.empty_text);
		faxList = new Group<FaxInfo>();
		
		footerView=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.footer, null);
		
		// 从本地数据库中获取数据
		cacheHelper = new Cache_DatabaseOpenHelper(this);
		cacheHelper.open();
		mainApp = (MainApp) getApplication();
		Cursor cursor = cacheHelper.queryFax(mainApp.getUserNo(),
				mainApp.getEnterpriseNo(),"1");
		// Cached rows are shown at once. Only faxid, title, sender, created time and status are
		// read from the cache, so isread is not restored.
		if (cursor.getCount() > 0) { // 本地有数据
			firstLoad = false;
			while (cursor.moveToNext()) {
				FaxInfo faxInfo = new FaxInfo();
				faxInfo.setFaxid(cursor.getInt(2));
				faxInfo.setTitle(cursor.getString(3));
				faxInfo.setSender(cursor.getString(4));
				faxInfo.setCreatetime(cursor.getString(5));
				faxInfo.setStatus(cursor.getString(7));
				faxList.add(faxInfo);
				refreshList();
			}
			cursor.moveToFirst();
			// A page-1 fetch then replaces the cached rows with server data; lastTime is still
			// empty at this point.
			new FaxListReceiverActivity$getFaxlist(this, lastTime, (byte) 0).execute();
		} else if (!PhoneTools.isNetAvailable(FaxListReceiverActivity.this)) {
			MyDialog.showDialogSetting(this, R.string.dialog_tip_netsetting_text, R.string.dialog_tip_netsetting_message,
					MyDialog.settingListener(this), null);
		} else { // 本地没有数据
			new FaxListReceiverActivity$getFaxlist(this).execute();
		}
		// Closed before the fetch result arrives; onPostExecute reopens the helper itself.
		cursor.close();
		cacheHelper.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "全部");
		menu.add(0, 1, 0, "发送成功");
		menu.add(0, 2, 0, "等待中");
		menu.add(0, 3, 0, "发送失败");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Each filter uses the one-argument task, so page 1 is requested with an empty lastTime.
		case 0:
			statusFilter = "all";
			new FaxListReceiverActivity$getFaxlist(this).execute();
			break;
		case 1:
			statusFilter = "success";
			new FaxListReceiverActivity$getFaxlist(this).execute();
			break;
		case 2:
			statusFilter = "wait";
			new FaxListReceiverActivity$getFaxlist(this).execute();
			break;
		case 3:
			statusFilter = "fail";
			new FaxListReceiverActivity$getFaxlist(this).execute();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
		if (toast != null) {
			toast.cancel();
		}
	}
 
	final void refreshList(){
		adapter = new FaxListReceiverActivity$MyAdapter(this, this);
		// The footer is shown while more rows may remain. After a fetch, it stays only if the last
		// page came back full, for example 11 rows with pageSize 11. Before any fetch, a refresh
		// or at least pageSize rows keeps it. Removing before adding keeps a single footer.
		if (faxList.size() != totalCount) { // get more					
			if (null != pageResult) {
				if (pageResult.size() >= pageSize) {
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				} else {
					listView.removeFooterView(footerView);
				}
			} else {
				if (refreshed) {
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				} else {
					if(faxList.size()>=pageSize){
						listView.removeFooterView(footerView);
						listView.addFooterView(footerView);
					} else {
						listView.removeFooterView(footerView);
					}
				}
			}
		} else {
			// no more
			listView.removeFooterView(footerView);
		}
		// A new adapter is built on each call but set only when attachAdapter is true; otherwise
		// the list keeps its current adapter, which reads the same faxList.
		if (attachAdapter) {
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new FaxListReceiverActivity$1(this));
	
		listView.setOnScrollListener(new FaxListReceiverActivity$2(this));
			
		/** 下拉刷新 */
		listView.setOnRefreshListener(new FaxListReceiverActivity$3(this));
			
	}
	
 	// 虚拟键
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		// The back key returns false without calling super, so it skips the default back handling
 		// in this method.
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			return false;
 		}
 		return super.onKeyDown(keyCode, event);
 	}
}
