/*
 * Hosts the customer screen as two tabs, both backed by CustomerListFragment. onCreate registers
 * the tabs, switches to the first, sets the header's add button according to the user's create
 * permission, and hooks the detail opener to NewCustomerActivity. onActivityResult reacts to
 * results from screens started with request code 100, and onResume and onPause forward to
 * MobileProbe.
 */
package cn.oa.android.app.customer;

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

public class CustomerTabActivity extends NewBaseTabActivity {
    
    int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化tab
        List<Navigation> navs = new ArrayList<Navigation>();
        navs.add(new Navigation("mycustomer", "我的客户"));
        navs.add(new Navigation("copcustomer", "公司客户"));
        Class<?>[] fragments = new Class<?>[] { CustomerListFragment.class,
                CustomerListFragment.class };
        currentTab = 0;
        // Keeps currentTab in step with the tab the user taps.
        tabLayout.setTabBottomListener(new TabBottomListener() {

            @Override
            public void onTabSelected(int position) {
                currentTab = position;
                switchTo(position);
            }
        });
        setNavigation(navs, currentTab, fragments);
        switchTo(currentTab);
        // updateHead gets 1 as its third argument with create permission on Module.ARCHIVES and 0
        // without it.
        if (UserPermission.hasCreatePermission(this, Module.ARCHIVES)) {
            updateHead(R.string.customer, R.drawable.btn_add_customer, 1);
        } else {
            updateHead(R.string.customer, R.drawable.btn_add_customer, 0);
        }
        openDetail(this, NewCustomerActivity.class);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds before ||, so result 199 selects the first tab whatever the request code was.
        if (requestCode == 100 && resultCode == 99
                || resultCode == 199) {
            selectTab(0, 0);
        }
        // The list fragment starts detail screens with request code 100, so result 10086 from
        // there reloads the current tab.
        if (requestCode == 100 && resultCode == 10086) {
            reloadCurrent();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // MobileProbe is called only when the SDK level is above 7.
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
}
