/*
 * Edit entry of the more panel. It closes the panel and opens NewMeetingActivity pre-filled from
 * the loaded meetingInfo, using request code 199. The pre-filled values cover the name, start and
 * end date and time, room, content, attendees, host and any loaded attachments.
 */
package cn.oa.android.app.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class MeetingDetailsActivity$editMettingListener implements View.OnClickListener {
    final MeetingDetailsActivity activity;


    MeetingDetailsActivity$editMettingListener(MeetingDetailsActivity meetingDetailsActivity) {
        activity = meetingDetailsActivity;
    }

    public void onClick(View v) {
        activity.morePanel.dismissPopup();
        Intent intent = new Intent();
        intent.setClass(activity, NewMeetingActivity.class);
        Bundle data = new Bundle();
        data.putInt("id", activity.meetingInfo.getMeetingid());
        data.putString("title", activity.meetingInfo.getMeetingname());
        data.putString("date", activity.meetingInfo.getMeetingdate().substring(0, 10)); //俱体到日期
        // Date-time strings are cut at fixed positions. For a value shaped yyyy-MM-dd HH:mm:ss,
        // substring(0,10) keeps yyyy-MM-dd and substring(11,16) keeps HH:mm. A shorter string
        // throws.
        data.putString("startTime", activity.meetingInfo.getStarttime().substring(11, 16)); //取出时分
        data.putString("endDate", activity.meetingInfo.getEndtime().substring(0, 10));
        data.putString("endTime", activity.meetingInfo.getEndtime().substring(11, 16));
        data.putString("meetingaddressid", activity.meetingInfo.getMeetingroomid());
        data.putString("area", activity.meetingInfo.getMeetingaddress());
        data.putString("content", activity.meetingInfo.getMeetingcontent());
        // Attachments are added only when the details page loaded at least one.
        if (activity.attachments != null && activity.attachments.size() > 0) {
            data.putSerializable("attachments", activity.attachments);
        }
        data.putString("tousers", activity.meetingInfo.getJoinuser());
        data.putString("tousersname", activity.meetingInfo.getJoinusername());
        data.putInt("managerid", activity.meetingInfo.getUserno());
        data.putString("managername", activity.meetingInfo.getHostname());
        intent.putExtras(data);
        // onActivityResult matches code 199. If it gets back result 99 for it, this page closes
        // with result 199.
        activity.startActivityForResult(intent, 199);

    }

}
