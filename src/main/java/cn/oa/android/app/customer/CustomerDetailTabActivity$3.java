/*
 * Opens the activity's popup anchored at the touched view for every touch event it receives, and
 * returns true so that the view's own touch handling does not run.
 */
package cn.oa.android.app.customer;

import android.view.MotionEvent;
import android.view.View;

class CustomerDetailTabActivity$3 implements View.OnTouchListener {
    final CustomerDetailTabActivity activity;

    CustomerDetailTabActivity$3(final CustomerDetailTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(final View v, final MotionEvent motionEvent) {
        this.activity.showPopupWindow(v);
        return true;
    }
}
