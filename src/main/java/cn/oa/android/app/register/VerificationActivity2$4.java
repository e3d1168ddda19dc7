/*
 * Touch listener on the scroll view that hides the soft keyboard for the code input as soon as a
 * touch begins.
 */
package cn.oa.android.app.register;

import android.view.MotionEvent;
import android.view.View;

import cn.oa.android.util.UiUtil;

class VerificationActivity2$4 implements View.OnTouchListener {
    VerificationActivity2$4(VerificationActivity2 activity) {
        this.activity=activity;
    }

    final VerificationActivity2 activity;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            UiUtil.hideSoftKeyboard(activity,activity.codeInput);
        }

        // Returning false lets the scroll view still handle the gesture.
        return false;
    }
}
