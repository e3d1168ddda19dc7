/*
 * Carries one attend-or-decline response: the owning activity and the mark to send.
 */
package cn.oa.android.app.meeting;

class MeetingDetailsActivity$AttendMeeting {
    // 0 attends the meeting, any other mark declines it
    int status;
    final MeetingDetailsActivity activity;

    public MeetingDetailsActivity$AttendMeeting(MeetingDetailsActivity activity, int mark) {
        this.activity = activity;
        this.status = mark;
    }

    /**
     * Sends the current user number, enterprise number and meetingId together with the mark and an
     * empty string argument. The reply goes to AttendMeeting$1, which reads status back from this
     * object.
     */
    static void doTask(MeetingDetailsActivity$AttendMeeting meeting) {
        meeting.activity.app.getAfinalClient().respondMeeting(meeting.activity.app.getUserNo(), meeting.activity.app.getEnterpriseNo(),
                meeting.activity.meetingId, "", meeting.status,
                new MeetingDetailsActivity$AttendMeeting$1(meeting));
    }
}
