/*
 * Validates the meeting form when the header's publish action is clicked, then hands off to
 * checkRoomThenSubmit. It reads the title, the start and end time text, the host id, the
 * participant ids and the room id straight from activity fields. StringFormat.comparisonDate
 * decides whether the start and end order is acceptable. Each failure is reported as a short
 * toast.
 */
package cn.oa.android.app.meeting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.util.StringFormat;
import cn.oa.android.util.ViewUtil;

class NewMeetingActivity$5 implements View.OnClickListener {
    final NewMeetingActivity activity;

    NewMeetingActivity$5(NewMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String startTimeViewStr = activity.startTimeView.getText().toString();
        String endTimeViewStr = activity.endTimeView.getText().toString();
        // Checks run in order, and the first failure shows its message and stops. The server room
        // check is sent only when all pass.
        if (activity.titleItem.getContentText().equals("")) {
            Toast.makeText(activity, "请填写会议主题", Toast.LENGTH_SHORT).show();
            // Only the empty-title case also passes the title row to ViewUtil.editActive.
            ViewUtil.editActive(activity.titleItem);
        } else if (TextUtils.isEmpty(activity.startTimeView.getText())) {
            Toast.makeText(activity, "请选择会议开始时间", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(activity.endTimeView.getText())) {
            Toast.makeText(activity, "请选择会议结束时间", Toast.LENGTH_SHORT).show();
        } else if (!StringFormat.comparisonDate(startTimeViewStr, endTimeViewStr)) {
            activity.showShortToast("结束时间必须大于开始时间");
        } else if (TextUtils.isEmpty(activity.otherId)) {
            Toast.makeText(activity, "请选择主持人", Toast.LENGTH_SHORT).show();
        } else if ((activity.otherUser == null) || (activity.otherUser.equals(""))) {
            Toast.makeText(activity, "请选择与会人员", Toast.LENGTH_SHORT).show();
        } else if (activity.otherUser.equals(activity.otherId)) {
            activity.showShortToast("参与人不能只为本人!");
        } else if ((activity.roomId == null) || ("".equals(activity.roomId))) {
            Toast.makeText(activity, "请选择会议地点", Toast.LENGTH_SHORT).show();
        } else {
            NewMeetingActivity.checkRoomThenSubmit(activity);
        }
    }
}
