/*
 * Hosts the fax screens as two tabs, inbox and sent, backed by FaxListFragment and
 * FaxSentListFragment. Tab selection records the position and switches fragments, and tab 0 is
 * shown first. The header's last argument depends on fax create permission, and openDetail is
 * registered with NewFaxActivity. Analytics calls run on resume and pause.
 */
package cn.oa.android.app.fax;

import android.content.Intent;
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

public class FaxTabActivity extends NewBaseTabActivity {
	int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		List<Navigation> navigations = new ArrayList<Navigation>();
		navigations.add(new Navigation("receive", "收件箱"));
		navigations.add(new Navigation("sent", "发件箱"));


		// The order of this array must match navigations: index 0 is the receive tab and index 1
		// is the sent tab.
		Class[] fragments = new Class[] {
				FaxListFragment.class, FaxSentListFragment.class };
		
		tabLayout.setTabBottomListener(new TabBottomListener(){
			@Override
			public final void onTabSelected(int position)
		    {
				currentTab = position;
		        switchTo(position);
		    }
		});
		
		setNavigation(navigations,0,fragments);
		
		switchTo(0);
		
		// The final updateHead argument is 1 only when the user has create permission for the fax
		// module, and 0 otherwise.
		if(UserPermission.hasCreatePermission(this, Module.FAX)){
			updateHead(R.string.app_name_fax, R.drawable.refresh, 1);
		}else{
			updateHead(R.string.app_name_fax, R.drawable.refresh, 0);
		}
		
		openDetail(this, NewFaxActivity.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT>7)
			MobileProbe.onResume(this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT>7)
			MobileProbe.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a zoom animation, and the key event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.zoom_out, R.anim.zoom_in);
		}
		return super.onKeyDown(keyCode, event);
	}
}
