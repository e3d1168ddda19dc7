/*
 * Sets up the plan module as three tabs, each backed by MyPlanFragment. Module admins, admins,
 * super admins and bosses open on the second tab, and all other users on the first. The header
 * button's last argument depends on create permission, and openDetail links NewPlanActivity to
 * this screen. Result 99 for request 100 selects the first tab, and result 199 from any request
 * reloads the current tab.
 */
package cn.oa.android.app.plan;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.NewBaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.TabBottomListener;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class PlanActivity extends NewBaseTabActivity {
	int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<Navigation> navigation = new ArrayList<Navigation>();
		navigation.add(new Navigation("myplan", "我的计划"));
		navigation.add(new Navigation("otherplan", "收到的计划"));
		navigation.add(new Navigation("allplan", "全部计划"));
		// The same fragment class serves every tab.
		Class[] clazz = { MyPlanFragment.class, MyPlanFragment.class,
				MyPlanFragment.class };

		tabLayout.setTabBottomListener(new TabBottomListener() {

			@Override
			public final void onTabSelected(int position) {
				currentTab = position;
				switchTo(position);
			}
		});

		if (UserPermission.isModuleAdmin(this, AppModule.Module.PLAN)
				|| UserPermission.isAdmin(this)
				|| UserPermission.isSuperAdmin(this)
				|| UserPermission.isBoss(this)) {
			currentTab = 1;
		} else {
			currentTab = 0;
		}

		setNavigation(navigation, currentTab, clazz);
		switchTo(currentTab);

		if (UserPermission.hasCreatePermission(this, AppModule.Module.PLAN)) {
			// The last argument is 1 with create permission and 0 without.
			updateHead(R.string.title_plan, R.drawable.os_new, 1);
		} else {
			updateHead(R.string.title_plan, R.drawable.os_new, 0);
		}
		openDetail(this, NewPlanActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MobileProbe calls are made only when SDK_INT is above 7.
		if (Build.VERSION.SDK_INT > 7){
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7){
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == 99) {
				selectTab(0, 0);
			}
		}
		// Checked for every request code, not only request 100.
		if (resultCode == 199) {
			reloadCurrent();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a custom animation, and the event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_default, R.anim.back_next);
		}
		return super.onKeyDown(keyCode, event);
	}
}
