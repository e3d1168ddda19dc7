/*
 * Hosts the notice list as two tabs, "发给我的" and "我发布的", both backed by NewListFragment, and
 * records the tab picked through the tab bar in currentTab. The header publish button gets flag 1
 * with notice create permission and 0 otherwise, and CreateNewActivity is passed to openDetail. A
 * result code of 199, which NewsDetailActivity sends after a delete or edit, reloads the current
 * tab.
 */
package cn.oa.android.app.news;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.AppModule.Module;
import cn.oa.android.app.NewBaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.TabBottomListener;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class NewsTabActivity extends NewBaseTabActivity {
	int currentTab;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		List<Navigation> navigations = new ArrayList<Navigation>();
		navigations.add(new Navigation("publicnotice", "发给我的"));
		navigations.add(new Navigation("mynotice", "我发布的"));

		// Both tabs use the same fragment class and differ only by the navigation key at the same
		// index.
		Class[] clses = new Class[] { NewListFragment.class,
				NewListFragment.class };
		currentTab = 0;

		tabLayout.setTabBottomListener(new TabBottomListener() {

			@Override
			public void onTabSelected(int position) {
				currentTab = position;
				switchTo(position);

			}
		});

		setNavigation(navigations, currentTab, clses);
		switchTo(currentTab);
		if (UserPermission.hasCreatePermission(this, Module.NOTICE)) {
			updateHead(R.string.button_pub, R.drawable.app_btn_add,1);
		} else {
			updateHead(R.string.button_pub, R.drawable.app_btn_add,0);
		}
		this.openDetail(this, CreateNewActivity.class);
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
		// Request code 100 with result 99 selects tab index 1, the "我发布的" tab.
		if (requestCode == 100 && resultCode == 99) {
			selectTab(1, 0);
		}
		// Only resultCode is checked, so a 199 from any request reloads the current tab.
		if (resultCode == 199) {
			reloadCurrent();
		}
	};
}
