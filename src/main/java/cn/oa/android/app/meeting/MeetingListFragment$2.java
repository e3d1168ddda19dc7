/*
 * Click listener on the search field that opens the fragment's search dialog with "meetting", the
 * current action and the current filter.
 */
package cn.oa.android.app.meeting;

import android.view.View;

class MeetingListFragment$2 implements View.OnClickListener
{
    final MeetingListFragment fragment;

    @Override
    public void onClick(View v)
    {
        fragment.searchDialog.open("meetting", fragment.action, fragment.filter);
    }

    MeetingListFragment$2(MeetingListFragment fragment)
    {
        this.fragment = fragment;
    }
}
