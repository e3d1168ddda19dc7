/*
 * Tints the decline button's text while it is held down. ACTION_DOWN sets the pressed color and
 * ACTION_UP restores the normal one, and other actions leave it unchanged.
 */
package cn.oa.android.app.meeting;

import android.view.MotionEvent;
import android.view.View;
import cn.oa.android.app.R;

class MeetingDetailsActivity$6 implements View.OnTouchListener {
    final MeetingDetailsActivity activity;

    MeetingDetailsActivity$6(MeetingDetailsActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            activity.declineButton.setTextColor(activity.getResources().getColor(R.drawable.decline_text_pressed));
        } else if (evt.getAction() == MotionEvent.ACTION_UP) {
            activity.declineButton.setTextColor(activity.getResources().getColor(R.drawable.decline_text_normal));
        }
        // Returning false leaves the event unconsumed, so the decline click listener still runs.
        return false;
    }

}
