/*
 * Handles the server reply to an attend or decline response. On success it hides both reply
 * buttons and shows the status line, choosing its text and icon from the mark that was sent: 0
 * means attended, and anything else means declined. It then clears the joiner views and reloads
 * the meeting details with type 0, so showMeetingInfo rebuilds the joiners and the status. Errors
 * show a dialog, and an unsuccessful result only toasts a retry message.
 */
package cn.oa.android.app.meeting;

import android.view.View;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class MeetingDetailsActivity$AttendMeeting$1 extends HttpCallBack {
    final MeetingDetailsActivity$AttendMeeting meeting;


    MeetingDetailsActivity$AttendMeeting$1(MeetingDetailsActivity$AttendMeeting attendMeeting) {
        meeting = attendMeeting;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public final void onResult(Object result, boolean wasError, String error) {
        // The reply can arrive after the user has left the page, and then the views are left
        // alone.
        if (meeting.activity.isFinishing()) {
            return;
        }
        if (wasError) {
            MyDialog.ShowDialog(meeting.activity, meeting.activity.findViewById(R.id.page_root), error);
        } else {
            if (((ResultInfo) result).isSuccess()) {
                meeting.activity.agreeButton.setVisibility(View.GONE);
                meeting.activity.declineButton.setVisibility(View.GONE);
                meeting.activity.statusText.setVisibility(View.VISIBLE);
                if (meeting.status == 0) {
                    meeting.activity.showToast("已确认参加");
                    meeting.activity.statusText.setText("已确定参加");
                    meeting.activity.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_accepted_icon, 0x0, 0x0, 0x0);
                } else {
                    meeting.activity.showToast("已确认不参加");
                    meeting.activity.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reply_declined_icon, 0x0, 0x0, 0x0);
                    meeting.activity.statusText.setText("已确定不参加");
                }
                // Clears the joiner views before the type 0 reload fills them again.
                meeting.activity.readerLayout.removeViews();
                MeetingDetailsActivity$LoadMeetingInfoAndTask.doTask(new MeetingDetailsActivity$LoadMeetingInfoAndTask(meeting.activity, 0));
            } else {
                 meeting.activity.showToast("确认失败，请稍后重试");

            }
        }
    }

}
