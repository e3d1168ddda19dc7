/*
 * Tab activity base that applies the stored skin when none is active, registers with the
 * application, and reloads the user, enterprise number and API URL on every creation.
 */
package cn.oa.android.app;

import android.app.TabActivity;
import android.os.Bundle;

import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.SkinSetting;

/**
 * TabActivity基类
 */
public class BaseTabActivity extends TabActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Skin.skinId 0 means no skin is applied yet; the stored "Skin" choice defaults to 1.
		if (Skin.skinId==0){
			int iconPosition = getSharedPreferences("OASetting", MODE_PRIVATE).getInt("Skin", 1);
			SkinSetting.setSkin(this, iconPosition);
		}
		
		MainApp app = (MainApp) getApplication();
		
		app.addActivity(this);
		
		// After recreation the user comes from the saved state, and otherwise from LoginConfig;
		// the enterprise number and API URL are reloaded either way.
		if (savedInstanceState!=null) {
			app.setUserInfo(savedInstanceState.<UserInfo> getParcelable("userinfo"));
			app.setEnterpriseNo(LoginConfig.getEnterpriseNo(this));
			app.updateApiUrl(app.getApiUrl());				
		}else {
			app.setUserInfo(LoginConfig.getUser(this));
			app.setEnterpriseNo(LoginConfig.getEnterpriseNo(this));
			app.updateApiUrl(app.getApiUrl());			
		}
		

	}
	/**
	 * 保存登录用户信息
	 */
	@Override
	protected void onSaveInstanceState (Bundle  outState )  {
		// Stored here so onCreate can restore the user after recreation.
		super.onSaveInstanceState(outState);
		UserInfo userInfo = ((MainApp) getApplication()).getUserInfo();
		outState.putParcelable("userinfo", userInfo);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// A layout id of 0 reapplies the stored skin before the call continues.
		if (layoutResID==0){
			int iconPosition = getSharedPreferences("OASetting", MODE_PRIVATE).getInt("Skin", 1);
			SkinSetting.setSkin(this, iconPosition);
		}
		super.setContentView(layoutResID);
		
	}

}
