/*
 * Inventory screen with two tabs, a record tab and a draft tab, both backed by
 * MyInventoryActivityFragment. The starting tab comes from an optional "action" extra mapped onto
 * 0 or 1. Choosing a tab stores its index and switches fragments. On API levels above 7, resume
 * and pause are reported to MobileProbe. The current tab reloads when a child screen returns
 * result 199, and Back closes the screen with a slide transition.
 */
package cn.oa.android.app.inventory;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.NewBaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.TabBottomListener;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class InventoryActivity extends NewBaseTabActivity {
	int tabIndex = 0;
	@SuppressWarnings("rawtypes")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		List<Navigation> navigations= new ArrayList<Navigation>();
		// The tab titles read "inventory records" and "drafts".
		navigations.add(new Navigation("inventory_record","盘点记录"));
		navigations.add(new Navigation("inventory_draft","草稿箱"));
		Class[] fragmentClass = {
				MyInventoryActivityFragment.class, MyInventoryActivityFragment.class
		};
		tabLayout.setTabBottomListener(new TabBottomListener() {
			@Override
			public void onTabSelected(int position) {
				tabIndex = position;
				switchTo(position);
			}
		});
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("action")) {
			// Maps the extra onto tab 0 or 1: 0 becomes 1, values of 3 and above lose 3 (3 gives
			// 0, 4 gives 1), and anything still above 1 is capped at 1 (2 or 5 give 1). Negative
			// values pass through unchanged, and without the extra the first tab is shown.
			tabIndex = intent.getIntExtra("action", 0);
			System.out.println("action"+tabIndex);
			if (tabIndex == 0) {
				tabIndex = 1;
			}
			if (tabIndex >= 3) {
				tabIndex = tabIndex - 3;
			}
			if(tabIndex > 1){
				tabIndex = 1;
			}
		}
		setNavigation(navigations, tabIndex, fragmentClass);
		switchTo(tabIndex);
		headView.initHeader();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if( Build.VERSION.SDK_INT > 7){
			MobileProbe.onResume(this);
		}		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if( Build.VERSION.SDK_INT > 7){
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any child finishing with result 199 reloads the
		// current tab.
		if (resultCode == 199) {
			reloadCurrent();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and sets the slide-out transition, and the key event still goes
		// on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
