/*
 * Keeps a PageTabStrip in step with its ViewPager. It writes the pager's page and scroll fraction
 * into the strip's shared fields, scrolls the strip so the active tab stays in view, and recolors
 * tab labels on selection. It then passes every callback on to the strip's optional outside
 * listener. The strip creates one instance and registers it with the pager in setViewPager.
 */
package cn.oa.android.app.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.R;

/**
 * 监听页面滚动事件 
 */
class PageListener  implements ViewPager.OnPageChangeListener {
	final  PageTabStrip tabStrip;

	PageListener(PageTabStrip tabStrip) {
		this.tabStrip  = tabStrip;
	}

	/**
	 * 页面正在滚动中
	 */
	@Override
	public final void onPageScrolled(final int position, final float positionOffset,
			final int positionOffsetPixels) {
		// 当前页
		tabStrip.currentPosition = position;
		// 滚动比例
		tabStrip.positionOffset = positionOffset;
		//没有tab时不做滚动处理
		if (tabStrip.tabCount != 0) {
			// Example: tab 2 is 100 px wide with its left edge at 200, and the pager is half way
			// to page 3. Then offset is 50 and l is 250, which becomes 198 after the default 52 px
			// tabOffset is subtracted.
			int offset = (int)(tabStrip.tabContainer.getChildAt(position).getWidth() * positionOffset);
			int l = tabStrip.tabContainer.getChildAt(position).getLeft() + offset;
			// Only the very start (page 0 with no offset) keeps l unshifted, so the strip can rest
			// at its left edge; anywhere else the active tab sits tabOffset px in from the left.
			if (position > 0 || offset > 0) {
				l -= tabStrip.tabOffset;
			}
			if (l != tabStrip.lastScrollX) {
				tabStrip.lastScrollX = l;
				//滚动到某一个位置
				tabStrip.scrollTo(l, 0);
			}
		}
		//重绘
		tabStrip.invalidate();
		if (tabStrip.pageChangeListener != null) {
			tabStrip.pageChangeListener.onPageScrolled(
					position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public final void onPageScrollStateChanged(final int state) {
		// The strip snaps to the settled page's tab.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// 当前页面
			int position = tabStrip.viewPager.getCurrentItem();
			if (tabStrip.tabCount != 0) {
				int l = tabStrip.tabContainer.getChildAt(position).getLeft();
				if (position > 0) {
					l -= tabStrip.tabOffset;
				}
				if (l != tabStrip.lastScrollX) {
					tabStrip.lastScrollX = l;
					tabStrip.scrollTo(l, 0);
				}
			}
		}
		if (tabStrip.pageChangeListener != null) {
			tabStrip.pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public final void onPageSelected(final int position) {
		for (int i = 0; i < tabStrip.tabCount; i++) {
			  //得到TextView，赋值
			View v = tabStrip.tabContainer.getChildAt(i);
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				if (position == i) {
					tv.setTextColor(tabStrip.selectedColor);
				} else {
					tv.setTextColor(tabStrip.getResources().getColor(R.color.text_color));
				}
			}
		}
		if (tabStrip.pageChangeListener != null) {
			tabStrip.pageChangeListener.onPageSelected(position);
		}
	}
}
