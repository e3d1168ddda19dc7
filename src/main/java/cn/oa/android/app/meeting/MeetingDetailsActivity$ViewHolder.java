/*
 * Caches a list row's title view so that recycled rows skip findViewById in getView.
 */
package cn.oa.android.app.meeting;

import android.widget.TextView;

public final class MeetingDetailsActivity$ViewHolder {
    TextView title;
    final MeetingDetailsActivity activity;

    public MeetingDetailsActivity$ViewHolder(MeetingDetailsActivity activity) {
        this.activity = activity;
    }

}
