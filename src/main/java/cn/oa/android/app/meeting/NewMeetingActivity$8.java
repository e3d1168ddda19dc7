/*
 * Callback for the room list request sent in onCreate. On error it shows the message in a dialog
 * anchored to the title bar. On success it fills the parallel roomNames and roomIds arrays,
 * defaults to the first room where nothing else is set, and makes the address row open the room
 * picker. A null or empty list leaves the row without a click handler and shows a long toast.
 */
package cn.oa.android.app.meeting;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MeetingaddressInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class NewMeetingActivity$8 extends HttpCallBack {
    final NewMeetingActivity activity;

    NewMeetingActivity$8(NewMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj, boolean _error, String info) {
        // The result is dropped once the activity is finishing.
        if ((activity.isFinishing()) || (activity.isFinishing())) {
            return;
        }
        if (_error) {
            MyDialog.ShowDialog(activity, activity.findViewById(R.id.popup_title_bar_meeting), info);
        } else {
            Group response = (Group) obj;
            if ((response != null) && (response.size() != 0)) {
                // Both arrays are rebuilt at the list's size, so index i refers to the same room
                // in each. This replaces the one-element default of roomNames.
                activity.roomNames = new String[response.size()];
                activity.roomIds = new String[response.size()];
                for (int i = 0; i < response.size(); i++) {
                    activity.roomNames[i] = ((MeetingaddressInfo) response.get(i)).getRoomname();
                    activity.roomIds[i] = ((MeetingaddressInfo) response.get(i)).getRoomid();
                }
                // The first room's name is shown only for a new meeting, and an edit keeps the
                // stored address and its room.
                if ((activity.roomNames.length > 0) && (activity.id == -1)) {
                    activity.addressItem.setContentText(activity.roomNames[0]);
                }
                // roomId is filled only when nothing has set it yet. The edit extras in onCreate
                // or a returning room picker may already have set it.
                if (activity.roomId == null) {
                    activity.roomId = activity.roomIds[0];
                }
                activity.addressItem.setOnClickListener(new NewMeetingActivity$8$1(this, response));
            }
            // With no rooms, the address row gets no click listener.
            if ((response == null) || (response.size() == 0)) {
                Toast.makeText(activity, "没有会议地点，请联系管理员", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Nothing happens here on failure; only onResult reacts to the request.
     */
    @Override
    public final void onFailure() {
    }
}
