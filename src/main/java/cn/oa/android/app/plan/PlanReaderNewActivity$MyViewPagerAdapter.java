/*
 * Pager adapter over a fixed list of page views. A page is added to the container when the pager
 * asks for it and removed when the pager drops it, and the view itself serves as the key the pager
 * matches against.
 */
package cn.oa.android.app.plan;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PlanReaderNewActivity$MyViewPagerAdapter extends PagerAdapter {
	
	private List<View> pages;

	public PlanReaderNewActivity$MyViewPagerAdapter(List<View> pages) {
		super();
		this.pages = pages;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// A plain identity check is enough, since instantiateItem returns the page view itself as
		// its key.
		return view == object;
	}

}
