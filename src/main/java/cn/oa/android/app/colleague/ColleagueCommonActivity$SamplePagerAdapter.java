package cn.oa.android.app.colleague;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Serves the prebuilt page views. Pages are only added to and removed from the pager, never
 * rebuilt, so each holder and its list survive paging.
 */
class ColleagueCommonActivity$SamplePagerAdapter extends
		PagerAdapter {
	final ColleagueCommonActivity activity;

	ColleagueCommonActivity$SamplePagerAdapter( ColleagueCommonActivity colleaguecommonactivity) {
		activity = colleaguecommonactivity;
	}

	@Override
	public final int getCount() {
		return activity.pageViews.size();
	}

	@Override
	public final void destroyItem(View view, int i, Object obj) {
		((ViewPager) view)
				.removeView(activity.pageViews.get(i));
	}

	@Override
	public final Object instantiateItem(View view, int i) {
		((ViewPager) view)
				.addView(activity.pageViews.get(i));
		// The page view itself is the key object, and isViewFromObject compares it by identity.
		return activity.pageViews.get(i);
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public final CharSequence getPageTitle(int i) {
		// Index 0 gets the first title, and every other index gets the second.
		return i == 0 ? "\u76F4\u63A5\u4E0B\u5C5E" : "\u95F4\u63A5\u4E0B\u5C5E";
	}
}
