/*
 * Turns each touch on a comment bubble into a screen position in the activity's touchLocation,
 * which showCommentMenu later reads to place the delete popup.
 */
package cn.oa.android.app.report;

import android.view.MotionEvent;
import android.view.View;

class ReportCommentActivity$1 implements android.view.View.OnTouchListener {
	final ReportCommentActivity activity;

	ReportCommentActivity$1(ReportCommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The view's screen origin plus the touch's offset inside the view: a view at (100, 400)
		// touched at (30, 20) gives (130, 420).
		v.getLocationOnScreen(activity.touchLocation);
		int x = (int) event.getX();
		int y = (int) event.getY();
		activity.touchLocation[0] += x;
		activity.touchLocation[1] += y;
		return false;
	}
}
