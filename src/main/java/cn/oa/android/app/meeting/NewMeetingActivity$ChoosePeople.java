/*
 * Shared click handler for the participants row and the host row. Both open ColleagueBaseActivity
 * with the current ids under "users". Participants use request code 100; the host uses 110 and
 * also passes select_num 1. The chosen names and ids come back through onActivityResult.
 */
package cn.oa.android.app.meeting;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueBaseActivity;

// 会议人员选择
class NewMeetingActivity$ChoosePeople implements View.OnClickListener {

    final NewMeetingActivity activity;

    NewMeetingActivity$ChoosePeople(NewMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_meeting_people) {
            // 会议人员选择
            Intent intent = new Intent(activity, ColleagueBaseActivity.class);
            // 所有选中人员的员工号
            intent.putExtra("users", activity.otherUser);
            // Request code 100 must match the onActivityResult branch that replaces otherUser and
            // the participants row text.
            activity.startActivityForResult(intent, 100);
            activity.overridePendingTransition(R.anim.fade, R.anim.hold);
        } else if (v.getId() == R.id.meeting_manager) {
            // 主持人选择
            Intent intent = new Intent(activity, ColleagueBaseActivity.class);
            intent.putExtra("users", activity.otherId);
            intent.putExtra("select_num", 1);
            // Request code 110 must match the onActivityResult branch that replaces otherId and
            // the host row text.
            activity.startActivityForResult(intent, 110);
            activity.overridePendingTransition(R.anim.fade, R.anim.hold);
        }
    }

}
