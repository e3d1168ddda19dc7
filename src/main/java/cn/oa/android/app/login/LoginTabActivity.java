/*
 * Shows a two-tab screen whose first tab runs LoginActivity and whose second runs
 * RegisterActivity, each with a custom indicator holding a label and a marker icon.
 * addIndicatorTab builds the tabs with ids "tab1" and "tab2" and records each indicator's icon
 * view, and the tab-change listener relies on those ids to show the marker only on the selected
 * tab. For the professional client type the tab strip is hidden, so the user cannot switch away
 * from the first tab through it. The MobileProbe lifecycle calls run only on API levels above 7.
 */
package cn.oa.android.app.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.AppSettings.ClientType;
import cn.oa.android.app.BaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.register.RegisterActivity;
import cn.oa.android.app.widget.MyTabHost;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class LoginTabActivity extends BaseTabActivity {

	/**
	 * Marker icons of the two indicators, set in addIndicatorTab and fetched again by the listener
	 * if still null.
	 */
	ImageView loginTabIcon, registerTabIcon;
	private LayoutInflater inflater;
	MyTabHost tabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(LoginTabActivity.this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_tabs);
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.content);
		linearLayout.setBackgroundDrawable(Skin.background);
		inflater = LayoutInflater.from(this);
		// tabHost is assigned only just below, so a second onCreate on the same instance fails
		// here instead of adding duplicate tabs.
		if (tabHost != null) {
			throw new IllegalStateException(
					"Trying to intialize already initializd TabHost");
		}
		tabHost = (MyTabHost) getTabHost();

		// Order matters: the ids come from iconPosition, and the listener's getChildTabViewAt(0)
		// and (1) assume login first and register second.
		addIndicatorTab(tabHost, "登录", 1, new Intent(this, LoginActivity.class));
		addIndicatorTab(tabHost, "注册", 2, new Intent(this, RegisterActivity.class));

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if(loginTabIcon==null)
					loginTabIcon = (ImageView) tabHost.getTabWidget().getChildTabViewAt(0)
					.findViewById(R.id.switchingIcons);
				if(registerTabIcon==null)
					registerTabIcon = (ImageView) tabHost.getTabWidget().getChildTabViewAt(1)
					.findViewById(R.id.switchingIcons);
				
				// Any id other than "tab1" or "tab2" leaves both icons unchanged.
				if(tabId.equals("tab1")){
					loginTabIcon.setVisibility(View.VISIBLE);
					registerTabIcon.setVisibility(View.GONE);
				}else if(tabId.equals("tab2")){
					loginTabIcon.setVisibility(View.GONE);
					registerTabIcon.setVisibility(View.VISIBLE);
				}
			}
		});

		if (AppSettings.clientType==ClientType.PROFESSIONAL)
		{
			tabHost.getTabWidget().setVisibility(View.GONE);
		}
		else
		{
			tabHost.getTabWidget().setVisibility(View.VISIBLE);
		}

		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(LoginTabActivity.this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(LoginTabActivity.this);
		}
	}
	
	/***
	 * @param tabHost
	 * @param label
	 *            标签的文字
	 * @param iconPosition
	 *            1 为登录页，2 为注册页，同时用于标签 id
	 * @param intent
	 */
	private void addIndicatorTab(TabHost tabHost, String label, int iconPosition,
			Intent intent) {
		TabHost.TabSpec sp = tabHost.newTabSpec("tab" + iconPosition);
		sp.setContent(intent);
		View indicator = inflater.inflate(R.layout.user_register_tab_indicator,
				null);
		ImageView image=(ImageView) indicator.findViewById(R.id.switchingIcons);
		// The login icon stays visible and the register icon starts hidden, matching the first tab
		// being selected at start.
		if(iconPosition==1)
			loginTabIcon=image;
		else if(iconPosition==2)
		{
			image.setVisibility(View.GONE);
			registerTabIcon=image;
		}
		TextView textViewIndicator = (TextView) indicator
				.findViewById(R.id.lable);
		textViewIndicator.setText(label);
		sp.setIndicator(indicator);
		tabHost.addTab(sp);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			// The exit animation is applied after finish, and super.onKeyDown still receives the
			// back event afterwards.
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
