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
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Returning false lets the click listener
        // still fire.
        if (evt.getAction() == 0x0) {
            activity.agreeButton.setTextColor(activity.getResources().getColor(R.drawable.agree_text_pressed));
        } else if (evt.getAction() == 0x1) {
            activity.agreeButton.setTextColor(activity.getResources().getColor(R.drawable.agree_text_normal));
        }
        return false;
    }

}
