/*
 * Hosts the activity module as a two-tab screen whose tabs, "myactive" and "allactive", are both
 * backed by ActiveListFragment. onCreate builds the tabs, shows the first one, sets the header
 * button and then opens the new-activity screen straight away. Results returned from child screens
 * either jump back to the first tab or reload the current one. onResume and onPause report to the
 * MobileProbe SDK, and onResume also records the instance in the static currentActivity field.
 */
package cn.oa.android.app.active;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.AppModule.Module;
import cn.oa.android.app.NewBaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class ActiveActivity extends NewBaseTabActivity {


    /**
     * Index of the visible tab. onCreate starts it at 0, and ActiveTabListener overwrites it on
     * each bottom-tab tap before switching.
     */
    int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        List<Navigation> items = new ArrayList<Navigation>();
        // One fragment class for each navigation item, matched by position with the items list, so
        // both tabs use the same list fragment.
        Class[] classes = {ActiveListFragment.class,ActiveListFragment.class};

        items.add(new Navigation("myactive", "我的活动"));
        items.add(new Navigation("allactive", "全部活动"));

        selectedTab = 0;
        tabLayout.setTabBottomListener(new ActiveTabListener(this));

        setNavigation(items, selectedTab, classes);
        switchTo(selectedTab);

        //动态更新顶部区域的按钮图标/事件绑定/隐藏或则显示
        if (UserPermission.hasCreatePermission(this, Module.ACTIVE)) {
            // Only the third argument depends on the create permission: it is 1 when the user may
            // create activities and 0 otherwise, while the title and icon stay the same.
            updateHead(R.string.active, R.drawable.write, 1);
        } else {
            updateHead(R.string.active, R.drawable.write, 0);
        }

        //直接打开新建活动页面
        openDetail(this, NewActiveActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics calls are made only above SDK level 7, and the same check in onPause keeps the
        // resume/pause calls paired.
        if (android.os.Build.VERSION.SDK_INT > 7) {
            MobileProbe.onResume(this);
        }

        // Points the static field at the most recently resumed instance.
        currentActivity = this;

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (android.os.Build.VERSION.SDK_INT > 7) {
            MobileProbe.onPause(this);
        }

    }

    @Override
    protected void onChildTitleChanged(Activity activity, CharSequence title) {
        super.onChildTitleChanged(activity, title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The three checks are independent, not else-if. For example, requestCode 100 with
        // resultCode 99 selects tab 0, and resultCode 999 selects tab 0 whatever the request was.
        // resultCode 199 reloads only the current tab.
        if (requestCode == 100 && resultCode == 99)
        {
            selectTab(0, 0);
        }

        if (resultCode == 999)
        {
            selectTab(0, 0);
        }

        if (resultCode == 199)
        {
            reloadCurrent();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // Back finishes with the custom exit animation, and the key event is still passed on
            // to super afterwards.
            case KeyEvent.KEYCODE_BACK://返回键
                finish();
                overridePendingTransition(R.anim.about_enter, R.anim.about_exit);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static reference written in onResume; it keeps the last resumed instance reachable from
     * anywhere.
     */
    public static Context currentActivity;

}
