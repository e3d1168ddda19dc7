/*
 * Shows no screen of its own: on start it checks whether the user has any stored mail address. If
 * none, it opens the address setup screen for a result; otherwise it forwards to the address tab
 * screen and finishes. The count extra it receives is passed on unchanged to
 * EmailAddressTabActivity.
 */
package cn.oa.android.app.email;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.List;

public class EmailActivity extends BaseActivity {
	private int count;

	private List<EmailAddressInfo> emails;

	private MainApp mainApp;

	private EmailDBOperation dbOperation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		mainApp = (MainApp) getApplication();
		// 打开数据库
		dbOperation = new EmailDBOperation(this);
		count = getIntent().getIntExtra("count", 0);
		openNextScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 means setup saved an address, so the check runs again; any other result
		// closes this activity.
		if (resultCode == 100) {
			// 从邮件地址设置界面回来后，即有了邮件地址，跳转到包含列表界面和邮件列表界面的tabactivity
			openNextScreen();
		} else {
			finish();
		}
	}

	/**
	 * 打开邮件设置界面或邮件列表地址界面
	 */
	private void openNextScreen() {
		// Both branches load the addresses for mainApp.getUserNo().
		if (mainApp.getUserInfo() != null) {
			emails = dbOperation.getAddresses(mainApp.getUserNo());
		} else {
			// 获取登录用户的usernumber
			int userNo = mainApp.getUserNo();
			emails = dbOperation.getAddresses(userNo);
		}

		if (emails.size() == 0) {
			// 如果没有收件箱地址，跳转到地址设置Activity
			Intent intent = new Intent(this, EmailSettingActivity.class);
			// Prefills the setup screen with the user's profile email when one is known.
			if (mainApp.getUserInfo() != null
					&& mainApp.getUserInfo().getEmail() != null) {
				intent.putExtra("address", mainApp.getUserInfo().getEmail());
			}
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(this, EmailAddressTabActivity.class);
			intent.putExtra("count", count);
			startActivity(intent);
			// Finishing here removes this step from the back stack once the tab screen is open.
			finish();
		}
	}
}
