/*
 * ActivityGroup base that restores the skin, user, enterprise number and API URL in onCreate, the
 * same way BaseActivity does. It saves the user in onSaveInstanceState under the "userinfo" key
 * that onCreate reads back. Unlike BaseActivity, it does not register with MainApp or clear the
 * window background, and it prints the restored user to standard output.
 */
package cn.oa.android.app;

import android.app.ActivityGroup;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.SkinSetting;

public class BaseActivityGroup extends ActivityGroup {
	private final static String TAG = BaseActivityGroup.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Skin.skin == 0) {
			SharedPreferences setting = this.getSharedPreferences("OASetting", MODE_PRIVATE);
			SkinSetting.setSkin(this, setting.getInt("Skin", 1));
		}
		MainApp app = (MainApp)this.getApplication();
		// The bundle is preferred over LoginConfig so a group recreated after process death gets
		// back the user it had.
		if(savedInstanceState != null) {
			// 恢复保存的用户信息
			UserInfo user = (UserInfo)savedInstanceState.getParcelable("userinfo");
			System.out.println(TAG+" oncreate savedInstanceState user:"+user);

			app.setUserInfo(user);
			app.setEnterpriseNo(LoginConfig.getEnterpriseNo(this));
			app.updateApiUrl(app.getApiUrl());
		} else {
			// 没有保存的用户信息时从登录配置读取
			UserInfo userInfo = LoginConfig.getUser(this);
			System.out.println(TAG+" oncreate savedInstanceState null user:"+userInfo);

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
		// An id of 0 triggers a reload of the stored skin before the normal inflate.
		if (layoutResID == 0) {
			SharedPreferences setting = this.getSharedPreferences("OASetting", MODE_PRIVATE);
			SkinSetting.setSkin(this, setting.getInt("Skin", 1));
		}
		super.setContentView(layoutResID);
	}
}
