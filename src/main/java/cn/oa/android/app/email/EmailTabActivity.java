/*
 * Hosts the inbox and sent-mail lists as two tabs under a shared header. The TabHost's own tab
 * widget is hidden, and MyTabLayout serves as the visible tab bar. Its selections are forwarded to
 * the TabHost by $2, and TabHost changes update the header title through $3. Returning from
 * compose with result 99 moves both to the sent tab.
 */
package cn.oa.android.app.email;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.BaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyTabLayout;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.TabsUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

/**
 * 二推邮箱
 * 
 */
public class EmailTabActivity extends BaseTabActivity {

	private MyTabLayout tabLayout;
	DetailHeadView headView;
	TabHost tabHost;

	/**
	 * Set to 1 when a compose result switches to the sent tab; being static, the value outlives
	 * this activity instance.
	 */
	public static int composeResultTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onCreate(this);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.emailtab);
		this.overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit);
		
		headView = (DetailHeadView) findViewById(R.id.detailhead);
		headView.clearReplyIcon();
		headView.setRightText("收件箱");
		LinearLayout l = (LinearLayout) findViewById(R.id.detailheadlayout);
		l.setBackgroundColor(Skin.headBgColor);
		headView.setReplyText("发邮件");
		headView.setCommentClickListener(new EmailTabActivity$1(this));

		// Guards against building the tabs twice on the same instance.
		if (tabHost != null){
			throw new IllegalStateException("Trying to intialize already initializd TabHost");
		}
		tabLayout = (MyTabLayout) findViewById(R.id.tabLayout);
		tabLayout.setVisibility(View.VISIBLE);
		tabHost = getTabHost();
		tabHost.getTabWidget().setVisibility(View.GONE);
		List<Navigation> ls = new ArrayList<Navigation>();
		ls.add(new Navigation("receive", "收件箱"));
		ls.add(new Navigation("send", "已发送"));
		// Index 0 is the inbox, matching the initial header title set above.
		tabLayout.setItems(ls, 0);

		tabLayout.setTabBottomListener(new EmailTabActivity$2(this));

		// Tabs are added in the same order as the layout items, so index 0 is the inbox and 1 is
		// the sent list in both.
		TabsUtil.addTab(tabHost, "收件箱", 1, new Intent(this, EmailReceiveActivity.class));
		TabsUtil.addTab(tabHost, "已发送", 2, new Intent(this, EmailSendActivity.class));

		tabHost.setOnTabChangedListener(new EmailTabActivity$3(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onResume(this);
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onPause(this);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 99){
			composeResultTab = 1;
			// The TabHost change alone does not move the custom layout, since $3 only updates the
			// header, so both are set to index 1.
			tabHost.setCurrentTab(1);
			tabLayout.setCurrentTab(1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_reset_enter, R.anim.activity_reset_exit);
		}
		return super.onKeyDown(keyCode, event);
	}
}
