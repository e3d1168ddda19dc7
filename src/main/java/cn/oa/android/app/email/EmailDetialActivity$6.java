/*
 * Forwards touches on the outer ScrollView to the WebView body when they land below the WebView's
 * top edge on screen, so the body can respond inside the scroll container.
 */
package cn.oa.android.app.email;

import android.view.MotionEvent;
import android.view.View;

class EmailDetialActivity$6 implements View.OnTouchListener {
    final EmailDetialActivity activity;

    EmailDetialActivity$6(EmailDetialActivity emaildetialactivity)
    {
        activity = emaildetialactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        float y = event.getRawY();
        int location[] = new int[2];
        activity.contentView.getLocationOnScreen(location);
        // Compares raw screen coordinates: if the WebView's top is at 300 and the touch is at 450,
        // the touch is forwarded; a touch at 200 is not.
        if(y > (float)location[1])
            activity.contentView.onTouchEvent(event);
        // Returning false lets the ScrollView handle the same event as well.
        return false;
    }
}
