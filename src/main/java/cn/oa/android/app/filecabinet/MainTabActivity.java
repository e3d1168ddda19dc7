/*
 * Builds a two-tab screen whose stock tab strip is hidden and replaced by a top tab layout. Each
 * selection in that layout is passed straight to the tab host. The first tab added hosts
 * SlidingActivity, which receives all extras from the launching intent. The second hosts
 * UpdownGroupActivity. The starting tab comes from the "currentTabIndex" extra, and the analytics
 * probe is called in onCreate, onResume and onPause only when SDK_INT is above 7.
 */
package cn.oa.android.app.filecabinet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.R;
import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.BaseTabActivity;
import cn.oa.android.app.widget.MyTabHost;
import cn.oa.android.app.widget.MyTabLayout;
import cn.oa.android.app.widget.TabBottomListener;
import cn.oa.android.util.TabsUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;


public class MainTabActivity extends BaseTabActivity {
	
	MyTabHost tabHost;

	private int currentTab = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if((Build.VERSION.SDK_INT)>7)MobileProbe.onCreate(this);
		
		setContentView(R.layout.file_ui_tabs);
		//获取从首页跳转过来的  传递到文件柜的标签 文件柜还是任务管理
		Intent mIntent=getIntent();
		// Defaults to 0 when the caller sets no index; the same value picks both the highlighted
		// item in the top layout and the tab the host opens with.
		currentTab=mIntent.getIntExtra("currentTabIndex", 0);
		//隐藏头部的返回按钮和title
		findViewById(R.id.headview).setVisibility(View.GONE);
		MyTabLayout mTabLayout=(MyTabLayout) findViewById(R.id.title_tab_top_layout);
		mTabLayout.setVisibility(View.VISIBLE);
		titleView = mTabLayout.getTitleView();
		tabHost = (MyTabHost) getTabHost();
		// The host's own widget is hidden because MyTabLayout draws the only visible tab strip.
		tabHost.getTabWidget().setVisibility(View.GONE);
		
		Intent homepageIntent = getIntent();
		Intent intent = new Intent(this, SlidingActivity.class);
		// Forwarding every extra lets SlidingActivity read the same values this screen was started
		// with, currentTabIndex included.
		Bundle bundle = homepageIntent.getExtras();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		Intent groupIntent = new Intent(this, UpdownGroupActivity.class);
        groupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Tabs are indexed in the order they are added, so the first item in alternateItems maps
        // to this tab and the second to the group tab.
        TabsUtil.addTab(tabHost,getString(R.string.mine),1,intent);
		TabsUtil.addTab(tabHost,getString(R.string.all_group),2,groupIntent);
		 List<Navigation> alternateItems=new ArrayList<Navigation>();
		 alternateItems.add(new Navigation("form","文件柜"));
		 alternateItems.add(new Navigation("apply","任务管理"));
		// The item positions must line up with the tab order above, because onTabSelected passes
		// the position unchanged to setCurrentTab.
		mTabLayout.setItems(alternateItems, currentTab);
		mTabLayout.setTabBottomListener(new TabBottomListener() {

			@Override
			public void onTabSelected(int mPosition) {
				tabHost.setCurrentTab(mPosition);
			}
		});
		
		MyTabHost.setRun();
		tabHost.setCurrentTab(currentTab);
	}

	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT>7) {
			MobileProbe.onResume(this);
		}
	}
	
	protected void onPause() {
		super.onPause();
		
		if(Build.VERSION.SDK_INT>7) {
			MobileProbe.onPause(this);
		}
	}

	/**
	 * Static, so it holds the title view of whichever instance ran onCreate last and can be
	 * reached from other classes without a reference to this activity.
	 */
	public static TextView titleView;
}
