/*
 * Hosts ChooseCustomerFragment as the only tab of a customer-picking screen and shows an add
 * button according to the user's archive create permission. It reloads the list when a result
 * arrives with request code 100 and result code 10086.
 */
package cn.oa.android.app.visit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.AppModule.Module;
import cn.oa.android.app.NewBaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.customer.NewCustomerActivity;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class ChooseCustomerTabActivity extends NewBaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though the fragment has a
		// search box.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		List<Navigation> nav = new ArrayList<Navigation>();
		nav.add(new Navigation("selectcustomer", "选择客户"));
		this.setSingleNavigation(nav, new Class[] { ChooseCustomerFragment.class });
		switchTo(0);
		if (UserPermission.hasCreatePermission(this, Module.ARCHIVES)) {
			// The last argument is 1 when the user may create archives and 0 otherwise.
			updateHead(R.string.common_plus, R.drawable.common_add, 1);
		} else {
			updateHead(R.string.common_plus, R.drawable.common_add, 0);
		}
		openDetail(this, NewCustomerActivity.class,"type", "choose");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10086 && requestCode == 100) {
			reloadCurrent();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobileProbe pause and resume run only on API levels above 7, so the two calls stay
		// paired.
		if(Build.VERSION.SDK_INT > 7){
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT > 7){
			MobileProbe.onResume(this);
		}
	}
	
}
