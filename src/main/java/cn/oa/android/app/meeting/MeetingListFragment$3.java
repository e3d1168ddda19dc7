/*
 * Adapter for meeting rows built on the meeting_list_item layout. convert fills each row's icon,
 * status label, time and title from a ListInfo, and refresh reloads the list by calling the
 * fragment's onPageSelected(0), which resets to page 1.
 */
package cn.oa.android.app.meeting;

import android.app.Activity;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.common.BaseAdapterHelper;
import cn.oa.android.app.common.MyListAdapter;

class MeetingListFragment$3 extends MyListAdapter
{
    final MeetingListFragment fragment;

    @Override
    protected final void refresh()
    {
        fragment.onPageSelected(0);
    }

    @Override
    protected final void convert(BaseAdapterHelper helper, ListInfo item)
    {
        // Status 0 and 1 each get their own icon and label; every other value falls to the ended
        // icon and label.
        switch (item.getStatus()) {
        case 0:
            helper.setImageResource(R.id.list_item_icon, R.drawable.meeting_waiting_icon);
            helper.setText(R.id.list_item_status, "\u5F85    \u5F00");
            break;
        case 1:
            helper.setImageResource(R.id.list_item_icon, R.drawable.task_in_progress_icon);
            helper.setText(R.id.list_item_status, "\u8FDB\u884C\u4E2D");
            break;
        default:
            helper.setImageResource(R.id.list_item_icon, R.drawable.meeting_ended_icon);
            helper.setText(R.id.list_item_status, "\u5DF2\u7ED3\u675F");
            break;
        }
        String date = item.getTime();
        // Times longer than 16 characters keep only characters 0 to 15; for example, a
        // 19-character value loses its last 3. Null or shorter values are set as they are.
        if(date != null && date.length() > 16)
            date = date.substring(0, 16);
        helper.setText(R.id.list_item_time, date);
        helper.setText(R.id.list_item_title, item.getTitle().toString());
    }

    MeetingListFragment$3(MeetingListFragment fragment, Activity activity, Group group, int skinStyle)
    {
        super(activity, R.layout.meeting_list_item, group, skinStyle);
        this.fragment = fragment;
    }
}
