/*
 * SMS module with two tabs that both show SmsListFragment. The tapped tab index is remembered in
 * currentTab, so a result from a detail screen refreshes the list that is on screen.
 */
package cn.oa.android.app.sms;

import android.content.Intent;
import android.os.Bundle;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.NewBaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.TabBottomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信模块：待发送的短信和我的短信两个列表（SmsListFragment，action 为标签下标）
 */
public class SmsTabActivity extends NewBaseTabActivity {
	/**
	 * Starts at 0 to match switchTo(0) in onCreate, and only tab taps update it.
	 */
	private int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Navigation> navigations = new ArrayList<Navigation>();
		navigations.add(new Navigation("sms", "短信"));
		navigations.add(new Navigation("mysms", "我的短信"));
		tabLayout.setTabBottomListener(new TabBottomListener() {
			@Override
			public void onTabSelected(int position) {
				currentTab = position;
				switchTo(position);
			}
		});
		setNavigation(navigations, 0, new Class[] { SmsListFragment.class, SmsListFragment.class });
		switchTo(0);
		updateHead(R.string.label_sms, R.drawable.refresh, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情中删除或发送后刷新列表
		if (resultCode == 911) {
			((SmsListFragment) getFragment(currentTab)).onRefresh();
		}
	}
}
