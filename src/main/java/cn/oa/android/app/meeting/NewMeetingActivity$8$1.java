/*
 * Click handler for the address row, installed only after a non-empty room list has loaded. It
 * opens MeetingPositionActivity with the room list and the currently shown address text, using
 * request code 1. The choice returns to the activity's onActivityResult with result code 1.
 */
package cn.oa.android.app.meeting;

import android.content.Intent;
import android.view.View;

import cn.oa.android.api.types.Group;

class NewMeetingActivity$8$1 implements View.OnClickListener {
    private final Group response;
    final NewMeetingActivity$8 outer;

    NewMeetingActivity$8$1(NewMeetingActivity$8 callback, Group group) {
        this.outer = callback;
        this.response = group;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(outer.activity, MeetingPositionActivity.class);
        i.putParcelableArrayListExtra("meetingaddressInfo", response);
        i.putExtra("selectedAddress", outer.activity.addressItem.getValueView().getText().toString());
        outer.activity.startActivityForResult(i, 1);
    }

}
