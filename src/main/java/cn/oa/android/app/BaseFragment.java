/*
 * Support-library fragment base that holds its host activity and MainApp, and restores skin and
 * login state in onCreate just as BaseActivity does. Android calls onAttach before onCreate, so
 * the activity and app fields are set by the time onCreate uses them. It also offers a toast
 * helper, a lazily created progress dialog, and two hooks that BaseFragmentActivity calls or
 * subclasses override.
 */
package cn.oa.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.SkinSetting;

public class BaseFragment extends Fragment {

	public Activity activity;
	public MainApp app;	
	private ProgressDialog progressDialog; // 进度对话框
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Cached here so onCreate and the helpers can reach MainApp without repeated casts.
		this.app = (MainApp) this.activity.getApplication();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Skin.skin == 0) {
			SharedPreferences setting = this.activity.getSharedPreferences("OASetting",Context.MODE_PRIVATE);
			SkinSetting.setSkin(this.activity, setting.getInt("Skin", 1));
		}
		// The saved user takes precedence. Otherwise LoginConfig supplies it, and both paths
		// re-apply the API URL.
		if (savedInstanceState != null) {
			// 恢复保存的用户信息
			UserInfo user = (UserInfo) savedInstanceState
					.getParcelable("userinfo");
			app.setUserInfo(user);
			app.setEnterpriseNo(LoginConfig.getEnterpriseNo(this.activity));
			app.updateApiUrl(app.getApiUrl());
		} else {
			// 没有保存的用户信息时从登录配置读取
			UserInfo userInfo = LoginConfig.getUser(this.activity);
			app.setUserInfo(userInfo);
			app.setEnterpriseNo(LoginConfig.getEnterpriseNo(this.activity));
			app.updateApiUrl(app.getApiUrl());
		}

	}

	/**
	 * Toast短提示
	 * 
	 * @param showMessage
	 */
	public final void showShortToast(String showMessage) {
		Toast.makeText(this.activity, showMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 切换到该Fragment时调用，供子类覆盖
	 * 
	 * @param position
	 */
	public void onPageSelected(int position){};
	
	/**
	 * 供子类覆盖
	 * @param title
	 */
	public void onTitleChanged(String title){}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the user under the same key that onCreate reads when the fragment is recreated.
		outState.putParcelable("userinfo", app.getUserInfo());
	}
	
	public final boolean showProgress(Object progress) {
		if(null == this.progressDialog) {
			// Created once per fragment and reused; the boolean returned by showIfNetworkAvailable
			// is passed back unchanged.
			this.progressDialog = new ProgressDialog(this.getActivity());
		}
		return this.progressDialog.showIfNetworkAvailable(progress);
	}
	
	public final void dismissProgress() {
		if(null != this.progressDialog) {
			this.progressDialog.dismiss();
		}
	}
	
}
