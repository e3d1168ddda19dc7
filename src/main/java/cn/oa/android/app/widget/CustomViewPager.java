/*
 * A ViewPager that never intercepts touches from its children and reports touches sent to it as
 * unhandled, so swipes never turn pages and paging is left to code such as setCurrentItem.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 重写使viewpager不能滑动
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
     // Returning false lets child views receive every touch instead of the pager taking over a
     // drag.
     return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
     // Touches that reach the pager itself do not change pages.
     return false;
    }
}
