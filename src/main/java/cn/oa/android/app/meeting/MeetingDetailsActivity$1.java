/*
 * Maps a tab button click to a page index and asks the activity to switch pages. The detail tab
 * gives 0, the task tab gives 1, and any other view gives 2.
 */
package cn.oa.android.app.meeting;

import android.view.View;
import cn.oa.android.app.R;

class MeetingDetailsActivity$1 implements View.OnClickListener {
    final MeetingDetailsActivity activity;

    MeetingDetailsActivity$1(MeetingDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int idx = 0;
        if (v.getId() == R.id.meeting_tab_detail) idx = 0;
        else if (v.getId() == R.id.meeting_tab_task) idx = 1;
        else idx = 2;
        activity.selectTab(idx);
    }

}
