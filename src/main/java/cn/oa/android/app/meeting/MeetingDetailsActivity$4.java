/*
 * Tints the attend button's text while it is held down. ACTION_DOWN switches to the pressed color
 * and ACTION_UP restores the normal one. Any other action, such as ACTION_CANCEL, leaves the color
 * as it is.
 */
package cn.oa.android.app.meeting;

import android.view.MotionEvent;
import android.view.View;
import cn.oa.android.app.R;

class MeetingDetailsActivity$4 implements View.OnTouchListener {
    final MeetingDetailsActivity activity;

    MeetingDetailsActivity$4(MeetingDetailsActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent evt) {
        // Returning false lets the click listener still fire.
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            // The ids are read through getColor, so these drawable-named resources must resolve to
            // color values.
            activity.agreeButton.setTextColor(activity.getResources().getColor(R.drawable.agree_text_pressed));
        } else if (evt.getAction() == MotionEvent.ACTION_UP) {
            activity.agreeButton.setTextColor(activity.getResources().getColor(R.drawable.agree_text_normal));
        }
        return false;
    }

}
