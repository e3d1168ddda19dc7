/*
 * Supplies one pager page per entry in the activity's modules group, with tab titles taken from
 * each module's tab name. Both the count and the titles are read live from activity.modules, so
 * that group must be filled before the adapter is attached. Each page is a ModuleListFragment
 * built from its position, the module's child data and its tab id.
 */
package cn.oa.android.app.official;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.oa.android.api.types.ModuleInfo;

public class MyPagerAdapter extends FragmentPagerAdapter {

	final OfficialActivity activity;

	public MyPagerAdapter(OfficialActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return activity.modules.get(position).getTabName();
	}

	// Pages are always recreated when the data set changes
	@Override
	public final int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, final int position) {
		final String fragmentName = "android:switcher:" + container.getId() + ":" + position;
		return super.instantiateItem(container, position);
	}

	@Override
	public final int getCount() {
		return activity.modules.size();
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {

	}

	@Override
	public final Fragment getItem(int position) {
		ModuleInfo info = activity.modules.get(position);
		// The fragment gets its page index plus the module's raw child data string and tab id,
		// read at the same index as the title.
		return ModuleListFragment.newInstance(position, info.getChildData(), info.getTabId());
	}
}
