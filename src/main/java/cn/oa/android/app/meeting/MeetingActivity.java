/*
 * Hosts the meeting module as two navigation tabs, both backed by the MeetingListFragment class.
 * onCreate builds the navigation and attaches the tab listener, which keeps tabIndex in step with
 * the selection. It then shows tab 0, sets the header button and calls openDetail with
 * NewMeetingActivity. Result codes from child screens pick between selecting the first tab (99)
 * and reloading the current one (199). activeContext is a static field that is set to this
 * activity on every resume.
 */
package cn.oa.android.app.meeting;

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

public class MeetingActivity extends NewBaseTabActivity {
	int tabIndex;
	public static Context activeContext;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<Navigation> navs = new ArrayList<Navigation>();
		navs.add(new Navigation("mymeeting", "我的会议"));
		navs.add(new Navigation("copmeeting", "公司会议"));
		
		Class<?>[] fragments = new Class<?>[]{MeetingListFragment.class, MeetingListFragment.class};
		tabIndex = 0;
		
		tabLayout.setTabBottomListener(new MeetingActivity$1(this));
		
		setNavigation(navs, tabIndex, fragments);
		switchTo(tabIndex);
		// The only difference between the two updateHead calls is the last argument: 1 when the
		// user has create permission for the meeting module, otherwise 0.
		if(UserPermission.hasCreatePermission(this, AppModule.Module.MEETING)){
			updateHead(R.string.new_item_button, R.drawable.task_head_icon, 1);
		}else{
			updateHead(R.string.new_item_button, R.drawable.task_head_icon, 0);
		}
		openDetail(this, NewMeetingActivity.class, new Object[0]);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// MobileProbe is called only when the API level is above 7.
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onResume(this);
		}
		activeContext=this;
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 99) {
			selectTab(0, 0);
		}
		if (resultCode == 199) {
			reloadCurrent();
		}
	}
	
	// 监听按钮事件
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back finishes the activity with a slide animation, and the key is still passed on to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
