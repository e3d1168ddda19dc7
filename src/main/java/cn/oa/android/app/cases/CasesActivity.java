/*
 * Hosts the case module as three bottom tabs, the first backed by FormListFragment and the other
 * two both by MyCasesFragment. onCreate opens on the third tab for users with update permission on
 * the cases module, otherwise on the first, and the tab listener keeps currentTab in step. Results
 * from child screens switch or reload tabs.
 */
package cn.oa.android.app.cases;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.AppModule.Module;
import cn.oa.android.app.NewBaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.TabBottomListener;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class CasesActivity extends NewBaseTabActivity{
	
	/**
	 * Set at start and by the tab listener; onSaveInstanceState stores it under the key "action".
	 */
	int currentTab;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		List<Navigation> navigations = new ArrayList<Navigation>();
		navigations.add(new Navigation("form", "申请审批"));
		navigations.add(new Navigation("apply", "我的申请"));
		navigations.add(new Navigation("shenpi", "我的审批"));
		
		Class[] classes = new Class[]{FormListFragment.class, MyCasesFragment.class, MyCasesFragment.class};
		tabLayout.setTabBottomListener(new TabBottomListener() {
			@Override
			public void onTabSelected(int currentIndex) {
				currentTab = currentIndex;
				switchTo(currentIndex);
			}
		});
		if(UserPermission.hasUpdatePermission(this, Module.CASES)){
			currentTab = 2;
		}else{
			currentTab = 0;
		}
		setNavigation(navigations, currentTab, classes);
		switchTo(currentTab);
		headView.initHeader();
		
		openDetail(this, NewCaseActivity.class);
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 with result 99 and request 199 with result 101 both select tab 1, with
		// second arguments 0 and 1; request 199 with result 99 reloads the current tab instead.
		if(requestCode==100 && resultCode==99){
			selectTab(1, 0);
		}else if(requestCode==199 && resultCode==101){
			selectTab(1, 1);
		}
		if(requestCode==199&&resultCode==99){
			reloadCurrent();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics callbacks run only above API level 7.
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onResume(this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onPause(this);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("action", currentTab);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// After finishing with the zoom transition, the key event is still passed on to super.
			finish();
			this.overridePendingTransition(R.anim.scale_zoomin, R.anim.scale_zoomout);
		}
		return super.onKeyDown(keyCode, event);
	}

}
