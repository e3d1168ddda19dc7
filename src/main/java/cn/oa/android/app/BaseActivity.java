/*
 * Base activity that prepares shared state before a subclass builds its UI. onCreate loads the
 * saved skin if none is active, registers the activity with MainApp, and restores the user,
 * enterprise number and API URL. The user comes from the saved-state bundle when one exists,
 * otherwise from LoginConfig. onSaveInstanceState writes the user under the same "userinfo" key
 * that onCreate reads back. The class also provides toasts and a lazily created progress dialog.
 */
package cn.oa.android.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.SkinSetting;

/**
 * 如果Activity中有可能被系统所杀掉的，则必须在onCreate中进行ApiUlr的重设
 */
public class BaseActivity extends Activity {
	public MainApp app; // 应用对象
	private ProgressDialog progressDialog; // 进度对话框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawable(null);
		// A skin value of 0 means none is loaded yet, so the stored "Skin" preference (default 1)
		// is applied before any layout is inflated.
		if (Skin.skin == 0) {
			SharedPreferences setting = this.getSharedPreferences("OASetting", MODE_PRIVATE);
			SkinSetting.setSkin(this, setting.getInt("Skin", 1));
		}
		app = (MainApp)this.getApplication();
		app.addActivity(this);
		
		// The user saved before the process was killed is restored. The enterprise number is still
		// read from LoginConfig, and the API URL is re-applied to the app so it is rebuilt for the
		// restored user.
		if(savedInstanceState != null) {
			// 恢复保存的用户信息
			UserInfo user = (UserInfo)savedInstanceState.getParcelable("userinfo");
			
			app.setUserInfo(user);
			app.setEnterpriseNo(LoginConfig.getEnterpriseNo(this));
			app.updateApiUrl(app.getApiUrl());
		} else {
			// 没有保存的用户信息时从登录配置读取
			UserInfo userInfo = LoginConfig.getUser(this);
			app.setUserInfo(userInfo);
			app.setEnterpriseNo(LoginConfig.getEnterpriseNo(this));
			app.updateApiUrl(app.getApiUrl());
		}
	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存状态
		outState.putParcelable("userinfo", ((MainApp)getApplication()).getUserInfo());
	}
	@Override
	public void setContentView(int layoutResID) {
		// An id of 0 reloads the skin from preferences before delegating; any real layout id is
		// passed straight through.
		if (layoutResID == 0) {
			SharedPreferences setting = this.getSharedPreferences("OASetting", MODE_PRIVATE);
			SkinSetting.setSkin(this, setting.getInt("Skin", 1));
		}
		super.setContentView(layoutResID);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Replaces the default exit animation with the slide-back pair. This must run after
			// finish() to take effect.
			overridePendingTransition(R.anim.slide_back_enter, R.anim.slide_back_exit);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
	/**
	 * Toast短提示
	 * @param showMessage
	 */
	public final void showShortToast(String showMessage) {
		Toast.makeText(this, showMessage, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Toast长提示
	 * @param showMessage
	 */
	public final void showLongToast(String showMessage) {
		Toast.makeText(this, showMessage, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The dialog is created on first use and reused after that. The return value comes from
	 * showIfNetworkAvailable, so callers can use it to tell whether the dialog was shown.
	 */
	public final boolean showProgress(Object progress) {
		if(null == this.progressDialog) {
			this.progressDialog = new ProgressDialog(this);
		}
		return this.progressDialog.showIfNetworkAvailable(progress);
	}
	
	public final void dismissProgress() {
		// This does nothing if showProgress was never called.
		if(null != this.progressDialog) {
			this.progressDialog.dismiss();
		}
	}
}
