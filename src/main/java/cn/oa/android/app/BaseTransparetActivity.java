/*
 * Swipe-back activity base that runs the same skin and login restore steps as the tab base. It
 * also adds toast and progress-dialog helpers and a back key that closes with a slide animation.
 */
package cn.oa.android.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.SkinSetting;

import me.imid.swipebacklayout.lib.SwipeBackActivity;

/**
 * Activity基类
 */
public class BaseTransparetActivity extends SwipeBackActivity {

	/**
	 * Assigned in onCreate; null before it runs.
	 */
	public MainApp app;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Skin.skinId==0){
			int iconPosition = getSharedPreferences("OASetting", MODE_PRIVATE).getInt("Skin", 1);
			SkinSetting.setSkin(this, iconPosition);
		}

		// 初始化设置

		app = (MainApp) getApplication();
		app.addActivity(this);
		// Restores the user from saved state after recreation, otherwise from LoginConfig; the
		// enterprise number and API URL are refreshed in both cases.
		if (savedInstanceState != null) {
			UserInfo userInfo = savedInstanceState.<UserInfo> getParcelable("userinfo");
			app.setUserInfo(userInfo);
			app.setEnterpriseNo(LoginConfig.getEnterpriseNo(this));
			app.updateApiUrl(app.getApiUrl());
		} else {
			UserInfo userInfo = LoginConfig.getUser(this);
			app.setUserInfo(userInfo);
			app.setEnterpriseNo(LoginConfig.getEnterpriseNo(this));
			app.updateApiUrl(app.getApiUrl());
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		UserInfo userInfo = ((MainApp) getApplication()).getUserInfo();
		outState.putParcelable("userinfo", userInfo);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID == 0) {
			int iconPosition = getSharedPreferences("OASetting", MODE_PRIVATE).getInt("Skin", 1);
			SkinSetting.setSkin(this, iconPosition);
		}

		super.setContentView(layoutResID);

	}

	public final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Creates the dialog on first use and returns whatever showIfNetworkAvailable reports.
	 */
	public final boolean showProgressDialog(Object o) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		return progressDialog.showIfNetworkAvailable(o);
	}

	/**
	 * Call only after showProgressDialog, which is where the dialog is created.
	 */
	public final void dismissProgress() {
		progressDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a right-slide animation and returns true, so default back handling
		// does not also run; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_goto_rightin, R.anim.slide_goto_rightout);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
