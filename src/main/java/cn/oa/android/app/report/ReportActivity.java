/*
 * Hosts the report module as three bottom tabs, my, received and all reports, each backed by
 * MyReportFragment. Module admins, admins, super admins and bosses start on the received tab and
 * everyone else on my reports. The header gets flag 1 or 0 by create permission. Results from
 * child screens either reload the current tab or return to the first one.
 */
package cn.oa.android.app.report;

import android.content.Context;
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

public class ReportActivity extends NewBaseTabActivity {
	int tabIndex;
	@SuppressWarnings("rawtypes")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<Navigation> navs = new ArrayList<Navigation>();
		navs.add(new Navigation("myreport", "我的汇报"));
		navs.add(new Navigation("otherreport", "收到的汇报"));
		navs.add(new Navigation("allreport", "全部汇报"));
		
		// One class per navigation entry, in the same order as navs.
		Class[] fragments = new Class[]{
			MyReportFragment.class,
			MyReportFragment.class,
			MyReportFragment.class,
		};
		
		tabLayout.setTabBottomListener(new TabBottomListener() {
			
			@Override
			public final void onTabSelected(int tabIndex) {
				ReportActivity.this.tabIndex = tabIndex;
				switchTo(tabIndex);
			}
		});
		if(UserPermission.isModuleAdmin(this,Module.REPORT) 
				|| UserPermission.isAdmin(this) 
				|| UserPermission.isSuperAdmin(this)
				|| UserPermission.isBoss(this))
			tabIndex = 1;
		else tabIndex = 0;
		setNavigation(navs, tabIndex, fragments);
		switchTo(tabIndex);
		if (UserPermission.hasCreatePermission(this, Module.REPORT)) {
			updateHead(R.string.report, R.drawable.head_title_ico, 1);
		} else {
			updateHead(R.string.report, R.drawable.head_title_ico, 0);
		}
		
		this.openDetail(this,NewReportActivity.class);
	}
	public static Context currentContext;

	@Override
	protected void onResume() {
		super.onResume();
		// MobileProbe is only called above SDK level 7.
		if (Build.VERSION.SDK_INT>7){
			MobileProbe.onResume(this);
		}
		// Static reference to the last resumed instance. Cleared in onDestroy.
		ReportActivity.currentContext = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT>7){
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this instance, since a newer instance may already
		// have replaced it on resume.
		if (ReportActivity.currentContext == this) {
			ReportActivity.currentContext = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 with result 99, or result 999 from any request, returns to the first tab.
		if (requestCode == 100) {
			if (resultCode == 99) {
				this.selectTab(0, 0);
			} 
		}
		
		//刷新当前列表
        if(resultCode == 199){
        	// Result 199 reloads the current tab whatever the request code.
        	reloadCurrent();
        }
        if(resultCode == 999) {
        	this.selectTab(0, 0);
        }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the popup exit animation and is still passed on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
			overridePendingTransition(R.anim.popup_enter, R.anim.popup_quit);
		}
		return super.onKeyDown(keyCode, event);
	}
}
