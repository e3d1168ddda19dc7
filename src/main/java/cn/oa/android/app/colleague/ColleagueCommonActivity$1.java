package cn.oa.android.app.colleague;

import android.support.v4.view.ViewPager;

class ColleagueCommonActivity$1 implements ViewPager.OnPageChangeListener {
	final ColleagueCommonActivity activity;

	ColleagueCommonActivity$1(ColleagueCommonActivity colleaguecommonactivity) {
		activity = colleaguecommonactivity;
	}

	@Override
	public final void onPageSelected(int position) {
		// Stored before loading, because loadCurrentTab and getCurrentHolder both read
		// currentPosition.
		activity.currentPosition = position;
		ColleagueCommonActivity.loadCurrentTab(activity);
	}

	@Override
	public final void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public final void onPageScrollStateChanged(int i) {
	}
}
