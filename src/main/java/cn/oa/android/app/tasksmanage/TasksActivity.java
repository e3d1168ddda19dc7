/*
 * Task hub with four tabs, all backed by MyTaskFragment and told apart by their navigation keys.
 * onCreate builds the navigation, starts on tab index 1, configures the head button by create
 * permission, and calls openDetail with NewTaskActivity. onActivityResult reacts to result codes
 * from child screens. A static field tracks the most recently resumed instance.
 */
package cn.oa.android.app.tasksmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.NewBaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class TasksActivity extends NewBaseTabActivity {
	/**
	 * Holds whichever instance resumed last. It is set in onResume and cleared in onDestroy.
	 */
	public static Context currentContext;
	/**
	 * Updated by the tab listener so that it follows the user's selection.
	 */
	int currentTab;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<Navigation> navigations = new ArrayList<Navigation>();
		navigations.add(new Navigation("mytask", "我的任务"));
		navigations.add(new Navigation("othertask", "我验收的"));
		navigations.add(new Navigation("alltask", "共享给我"));
		navigations.add(new Navigation("assigntask", "我指派的"));

		Class[] classes = new Class[] {
				MyTaskFragment.class,
				MyTaskFragment.class,
				MyTaskFragment.class,
				MyTaskFragment.class};
		
		// Index 1 is the second navigation entry, "othertask".
		currentTab = 1;
		// The listener is installed before setNavigation and switchTo run.
		tabLayout.setTabBottomListener(new TasksActivity$1(this));
		setNavigation(navigations, currentTab, classes);
		switchTo(currentTab);
		// Only the third argument to updateHead depends on the permission check: 1 with create
		// permission, 0 without.
		if(UserPermission.hasCreatePermission(this,AppModule.Module.TASK)){
			updateHead(R.string.new_item_button, R.drawable.task_head_icon, 1);
		}else{
			updateHead(R.string.new_item_button, R.drawable.task_head_icon, 0);
		}
		
		openDetail(this, NewTaskActivity.class);
	}
	
	@Override
    protected void onResume() {
        super.onResume(); 
        if(Build.VERSION.SDK_INT > 7) {
            MobileProbe.onResume(this);
        }
        currentContext = this;
    }
    
    @Override
    protected void onPause() {
        super.onPause(); 
        if(Build.VERSION.SDK_INT > 7) {
            MobileProbe.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so destroying an older instance never
        // wipes a newer one.
        if (currentContext == this) {
            currentContext = null;
        }
        super.onDestroy();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 answered with result 99 selects tab 1 through selectTab(1, 0).
		if(requestCode == 100 && resultCode == 99){
			selectTab(1, 0);
		}
		// Result 199 reloads the current tab whatever the request code was.
		if (resultCode == 199) {
			reloadCurrent();
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back finishes with a slide animation, and the key is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
