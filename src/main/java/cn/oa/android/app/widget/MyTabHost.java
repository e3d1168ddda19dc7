/*
 * TabHost subclass that, when inflated from XML with attributes, stores the window width that
 * UiUtil reports.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import cn.oa.android.util.UiUtil;

public class MyTabHost extends TabHost{

	public MyTabHost(Context context) {
		super(context);
	}

	public MyTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowWidth = UiUtil.getWindowWidth(context);
	}
	
	public static void setRun(){
	}
	
    private int windowWidth ;

}
