/*
 * Home tab holding two schedule pages, each shown by a fragment class chosen by index. The classes
 * array runs parallel to navigations, so index 0 is TodayScheduleFragment and index 1 is
 * CalendarScheduleFragment.
 */
package cn.oa.android.app.schedule;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.NewBaseTabActivity;
import cn.oa.android.app.widget.TabBottomListener;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的日程（首页第一个标签）：今日日程和日程日历两页
 */
public class MyScheduleActivity extends NewBaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Navigation> navigations = new ArrayList<Navigation>();
		navigations.add(new Navigation("todayschedule", "今日日程"));
		navigations.add(new Navigation("calendarschedule", "日程日历"));
		Class<?>[] classes = new Class[] { TodayScheduleFragment.class, CalendarScheduleFragment.class };
		autoStart = true;
		// Tab taps pass the tapped index straight to switchTo, so the order of navigations and
		// classes must stay aligned.
		tabLayout.setTabBottomListener(new TabBottomListener() {
			@Override
			public void onTabSelected(int position) {
				switchTo(position);
			}
		});
		setNavigation(navigations, 0, classes);
		// Opens the first page, the same index that is passed to setNavigation as the start.
		switchTo(0);
		headView.hideCommentLayout();
		headView.getBackLayout().setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
		// 回到本页时刷新当前页的日程
		reloadCurrent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 交给首页处理（返回键询问是否离开）
		return false;
	}
}
