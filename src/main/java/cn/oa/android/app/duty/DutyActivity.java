/*
 * Hosts the duty screens as tabs in one header-topped activity. Tabs two and three both carry the
 * title 全部值班. The third tab, a table view, is hidden at start, and the header's comment button
 * switches between it and the first two tabs. It hides and shows tab widget children and calls
 * MyTabHost.setRun before each switch. A tab-change listener keeps the header title and the
 * current list tab in step. Users with create permission for the duty module land on the table
 * view at once.
 */
package cn.oa.android.app.duty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.oa.android.app.AppModule.Module;
import cn.oa.android.app.BaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyTabHost;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.TabsUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

/**
 *
 * <pre>
 * 值班：我的值班，全部值班
 * </pre>
 *
 */
public class DutyActivity extends BaseTabActivity {
	
	/**
	 * Index of the last list tab shown, 0 or 1; the header toggle returns here when it leaves the
	 * table view.
	 */
	int currentTab = 0;
	/**
	 * Holds the header title shown while in the table view; it is saved on leaving and put back
	 * when tab3 is entered again.
	 */
	String savedTitle;
	TextView titleView;
	MyTabHost tabHost;
	TabWidget tabWidget;
	DetailHeadView headView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 if (android.os.Build.VERSION.SDK_INT > 7) {
				MobileProbe.onCreate(this);
			}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_duty);
		
		LinearLayout layout_add_unit = (LinearLayout) findViewById(R.id.dlg_layout);
		layout_add_unit.setBackgroundColor(getResources().getColor(Skin.backgroundColorRes));
		
        headView = (DetailHeadView) findViewById(R.id.duty_header);
        titleView = headView.getRightTextView();
        headView.setRightText("我的值班");
        headerLayout = headView.getCommentLayout(); 
		headView.setCommentClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
		        // Child 1 is the second list tab and child 2 the table tab; exactly one of them is
		        // visible at a time, so its visibility tells which mode is active.
		        View tab = tabHost.getTabWidget().getChildAt(1);
		        View createTab = tabHost.getTabWidget().getChildAt(2);
		        
		        // Entering the table view: the whole tab widget is hidden and the tab host is
		        // switched to index 2.
		        if(tab.getVisibility() == View.VISIBLE) {
		            tab.setVisibility(View.GONE);
		            createTab.setVisibility(View.VISIBLE);
		            
		            tabWidget.setVisibility(View.GONE);
		            MyTabHost.setRun();
		            tabHost.setCurrentTab(2);
		        	headView.setReplyTextAndIcon(R.string.control_done, R.drawable.title_bar_ok_icon);
		        }else {
		        	// Leaving the table view: the current title is saved first, since the tab
		        	// change below will overwrite it through the listener.
		        	savedTitle = titleView.getText().toString();
		            tab.setVisibility(View.VISIBLE);
		            createTab.setVisibility(View.GONE);
		            
		            tabWidget.setVisibility(View.VISIBLE);
		            MyTabHost.setRun();
		            tabHost.setCurrentTab(currentTab);
		        	headView.setReplyTextAndIcon(R.string.control_done, R.drawable.title_bar_add_icon);
		        }
			}
		});
		
        // onCreate must run only once per instance; a non-null tabHost here means setup already
        // happened.
        if (tabHost != null) {
            throw new IllegalStateException("Trying to intialize already initializd TabHost");
        }
        tabHost = (MyTabHost) getTabHost();
        tabWidget = tabHost.getTabWidget();
        TabsUtil.addTab(tabHost, "我的值班", 1, new Intent(this, MyDutyActivity.class));
        TabsUtil.addTab(tabHost, "全部值班", 2, new Intent(this, AllDutyActivity.class));
        TabsUtil.addTab(tabHost, "全部值班", 3, new Intent(this, TableDutyActivity.class));	
        // The table tab starts hidden so that only the two list tabs are visible.
        tabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
        tabHost.setOnTabChangedListener(new OnTabChangeListener() {
            
            @Override
            public void onTabChanged(String tabName) {
                // The tabs are matched by the names tab1 to tab3; only the first two update
                // currentTab, so the toggle never returns to the table tab.
                if (tabName.equals("tab1")) {
                	if (titleView != null) {
                		titleView.setText("我的值班");
                	}
                	currentTab = 0;
                }else if (tabName.equals("tab2")) {
                	if (titleView != null) {
                		titleView.setText("全部值班");
                	}
                	currentTab = 1;
                }else if (tabName.equals("tab3")) {
                	if (titleView != null) {
            			titleView.setText(savedTitle);
                	}
                }
            }   
        });
        
        
        // Runs the header click handler once, so users with create permission start in the table
        // view with the done icon.
        if (UserPermission.hasCreatePermission(DutyActivity.this, Module.DUTY)) {
			headerLayout.performClick();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 if (android.os.Build.VERSION.SDK_INT > 7) {
				MobileProbe.onResume(this);
			}
		// activeContext holds the most recently resumed DutyActivity. It is static, and this class
		// clears it when that activity is destroyed.
		activeContext = this;
	}

	@Override
	protected void onDestroy() {
		if (activeContext == this) {
			activeContext = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		 if (android.os.Build.VERSION.SDK_INT > 7) {
				MobileProbe.onPause(this);
			}
	}
	
	public static Context activeContext = null;
	private RelativeLayout headerLayout;
	
	/**
	 * Lets child screens change the header text; while in the table view this text is what the
	 * toggle saves into savedTitle.
	 */
	public final void setHeaderTitle(String title) {
	    titleView.setText(title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back finishes with a zoom transition, and the key event is still passed to the
	    // superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finish();
            overridePendingTransition(R.anim.else_zoom_enter, R.anim.else_zoom_exit);
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
}
