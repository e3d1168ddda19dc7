/*
 * Tab listener for a MeetingActivity: when a bottom tab is chosen, it stores the position in
 * tabIndex and then switches to that tab.
 */
package cn.oa.android.app.meeting;

import cn.oa.android.app.widget.TabBottomListener;

class MeetingActivity$1 implements TabBottomListener
{
    final MeetingActivity activity;

    MeetingActivity$1(MeetingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(int position)
    {
        activity.tabIndex = position;
        activity.switchTo(position);
    }

}
