package cn.oa.android.app.meeting;

import android.view.MotionEvent;
import android.view.View;

class MeetingDetailsActivity$6 implements View.OnTouchListener {
    final MeetingDetailsActivity activity;

    MeetingDetailsActivity$6(MeetingDetailsActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent evt) {
        // Same press colouring as the agree button; returning false keeps the click handling.
        if (evt.getAction() == 0x0) {
            activity.declineButton.setTextColor(activity.getResources().getColor(2130838719));
        } else if (evt.getAction() == 0x1) {
            activity.declineButton.setTextColor(activity.getResources().getColor(2130838718));
        }
        return false;
    }

}
