/*
 * Lists the user's stored mail addresses inside an EmailAddressTabActivity, in one of two modes
 * set by the action extra. Mode 1 picks an account to read; mode 2 picks one to edit or delete.
 * Addresses and unread counts come from EmailDBOperation, and the row listener, popup buttons and
 * adapter share this activity's package-private fields. The parent tab's accountChanged and
 * needRefresh flags tell onResume when to reload, and onActivityResult sets them after an edit.
 */
package cn.oa.android.app.email;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseEmailActivity extends BaseActivity {
	private ListView listView;
	EmailDBOperation dbOperation;
	MainApp mainApp;
	NotificationManager notificationManager;

	// 从哪个界面进入的选择邮件地址列表界面
	int action;

	/**
	 * Count extra from the launching intent, compared with the unread counts to find new mail.
	 */
	int count;

	LayoutInflater inflater;
	View popupView;
	PopupWindow popupWindow;

	/**
	 * Read directly by the adapter; reassign it, then call notifyDataSetChanged.
	 */
	List<EmailAddressInfo> emails;

	// 存放邮箱中未读邮件数
	Map<String, String> nameCountMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置窗口参数
		setContentView(R.layout.choose_email);
		((LinearLayout) findViewById(R.id.page_root)).setBackgroundColor(Skin.mainBackgroundColor);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Mode defaults to 1 when the extra is absent.
		action = getIntent().getIntExtra("action", 1);
		count = getIntent().getIntExtra("count", 0);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		mainApp = (MainApp) getApplication();
		// 打开邮件数据库
		dbOperation = new EmailDBOperation(this);

		// 获取职员的邮件地址列表
		emails = dbOperation.getAddresses(mainApp.getUserNo());
		listView = (ListView) findViewById(R.id.list_view);
		listView.setDivider(getResources().getDrawable(Skin.listDivider));
		listView.setDividerHeight(UiUtil.dip2px(ChooseEmailActivity.this, 2));// 设置分割线的高度
		// 记录邮箱中未读邮件数
		nameCountMap = new HashMap<String, String>();
		for (int i = 0; i < emails.size(); i++) {
			EmailAddressInfo info = emails.get(i);
			// 获取邮箱中未读邮件数
			int unreadCount = dbOperation.countUnreadReceived(mainApp.getUserNo(), info
					.getAdress());
			// Counts are stored as strings and parsed back with Integer.parseInt by the row
			// listener.
			nameCountMap.put(info.getAdress(), unreadCount + "");
		}
		adapter = new ChooseEmailActivity$MyAdapter(ChooseEmailActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ChooseEmailActivity$1(ChooseEmailActivity.this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
		// The popup is closed on pause so it does not stay shown when the screen leaves.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	ChooseEmailActivity$MyAdapter adapter;

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
		// The parent must be an EmailAddressTabActivity, or this cast throws ClassCastException.
		EmailAddressTabActivity parent = (EmailAddressTabActivity) getParent();
		// Mode 1 reloads addresses and unread counts on every resume, then clears the parent's
		// accountChanged flag.
		if (action == 1) {
			// 获取职员的邮件地址列表
			emails = dbOperation.getAddresses(mainApp.getUserNo());
			// 记录邮箱中未读邮件数
			for (int i = 0; i < emails.size(); i++) {
				EmailAddressInfo info = emails.get(i);
				// 获取邮箱中未读邮件数
				int unreadCount = dbOperation.countUnreadReceived(mainApp
						.getUserNo(), info.getAdress());
				nameCountMap.put(info.getAdress(), unreadCount + "");
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			parent.setAccountChanged(0);
		} else if (action == 2) {
			// Mode 2 reloads only when the parent flags a refresh, then resets the flag so the
			// next resume skips it.
			if (parent.getNeedRefresh() == 1) {
				// 获取职员的邮件地址列表
				emails = dbOperation.getAddresses(mainApp.getUserNo());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				parent.setNeedRefresh(0);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the result code, not the request code, for 100. Both flags set here take effect
		// in onResume, which runs after this callback.
		if (resultCode == 100) {
			EmailAddressTabActivity parent = (EmailAddressTabActivity) getParent();
			// 相当于是改变了地址，是为了在resume中再次查询数据库，更新列表
			parent.setAccountChanged(1);
			parent.setNeedRefresh(1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide animation before the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
