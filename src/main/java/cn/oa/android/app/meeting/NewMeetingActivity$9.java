/*
 * Callback for the room-use check sent by checkRoomThenSubmit. A successful result submits the
 * meeting at once. Otherwise it re-enables the header's publish action and shows a confirm dialog:
 * its confirm listener submits anyway and its cancel listener does nothing. Errors are shown in a
 * dialog anchored to the header view.
 */
package cn.oa.android.app.meeting;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class NewMeetingActivity$9 extends HttpCallBack {
    final NewMeetingActivity activity;

    NewMeetingActivity$9(NewMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj, boolean _error, String info) {
        if (activity.isFinishing()) {
            return;
        }
        if (_error) {
            MyDialog.ShowDialog(activity, activity.findViewById(R.id.new_meeting_headview), info);
        } else {
            // A successful result means the room check passed. Any other outcome of isSuccess
            // leads to the confirm prompt.
            ResultInfo result = (ResultInfo) obj;
            if (result.isSuccess()) {
                activity.submitMeeting();
            } else {
                activity.headView.setCommentEnabled(true);
                activity.dialog.showConfirm(activity, "提示", "该会议地点已经被占用,是否继续  ？", "确定", "取消");
                activity.dialog.setOnConfirmListener(new NewMeetingActivity$9$1(this));
                activity.dialog.setOnCancelListener(new NewMeetingActivity$9$2(this));
            }
        }
    }

    /**
     * Nothing happens here on failure; only onResult reacts to the check.
     */
    @Override
    public final void onFailure() {
    }


}
