/*
 * Describes one detail request for the activity's meeting; type chooses what comes back.
 */
package cn.oa.android.app.meeting;

class MeetingDetailsActivity$LoadMeetingInfoAndTask {
    final MeetingDetailsActivity activity;
    // 0 loads the meeting details, any other type the related tasks
    int type;

    public MeetingDetailsActivity$LoadMeetingInfoAndTask(MeetingDetailsActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Passes the current user number, enterprise number, meetingId and type to the client. The
     * reply is handled by LoadMeetingInfoAndTask$1, which reads type back from this object.
     */
    static void doTask(MeetingDetailsActivity$LoadMeetingInfoAndTask task) {
        task.activity.app.getAfinalClient().getMeetingDetail(task.activity.app.getUserNo(), task.activity.app.getEnterpriseNo(),
                task.activity.meetingId, task.type,
                new MeetingDetailsActivity$LoadMeetingInfoAndTask$1(task));
    }

}
