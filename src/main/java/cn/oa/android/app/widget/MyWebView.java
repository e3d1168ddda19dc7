/*
 * WebView whose touch handler ignores null events and catches any exception from WebView's own
 * handling, printing it and reporting the event unhandled.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			if (ev != null) {
				return super.onTouchEvent(ev);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
