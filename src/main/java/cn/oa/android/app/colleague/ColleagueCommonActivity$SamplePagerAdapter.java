/*
 * Serves the two page views built once in onCreate. The views are added to and removed from the
 * pager but never recreated, so each page's ViewHolder tag and list survive paging.
 */
package cn.oa.android.app.colleague;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ColleagueCommonActivity$SamplePagerAdapter extends
		PagerAdapter {
	final ColleagueCommonActivity activity;

	ColleagueCommonActivity$SamplePagerAdapter( ColleagueCommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.pageViews.size();
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container)
				.removeView(activity.pageViews.get(position));
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container)
				.addView(activity.pageViews.get(position));
		// The page view itself is the key object, which is why isViewFromObject can compare by
		// identity.
		return activity.pageViews.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// Position 0 gets the first title and every other position gets the second. The order
		// matches directUserNos and indirectUserNos.
		return position == 0 ? "\u76F4\u63A5\u4E0B\u5C5E" : "\u95F4\u63A5\u4E0B\u5C5E";
	}
}
