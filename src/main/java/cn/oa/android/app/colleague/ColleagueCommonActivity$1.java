/*
 * Keeps the activity's selected tab in step with the pager. The new index is stored in
 * currentPosition before loadCurrentTab runs, because that method reads it to pick the page and
 * its numbers. Scroll callbacks are ignored.
 */
package cn.oa.android.app.colleague;

import android.support.v4.view.ViewPager;

class ColleagueCommonActivity$1 implements ViewPager.OnPageChangeListener {
	final ColleagueCommonActivity activity;

	ColleagueCommonActivity$1(ColleagueCommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		activity.currentPosition = position;
		ColleagueCommonActivity.loadCurrentTab(activity);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
