/*
 * Click handler for a row's remove button. It deletes the member at the captured position, and for
 * type "1" members also drops matching entries from activity.userNos. It then refreshes the list
 * and memberCount.
 */
package cn.oa.android.app.teleconference;

import android.view.View;

class NewTelActivity$MyAdapter$1
    implements android.view.View.OnClickListener
{

    final NewTelActivity$MyAdapter adapter;
    /**
     * Fixed when getView binds the row; MyAdapter builds a new listener on every bind, so it
     * tracks the row's current index.
     */
    private final int position;

    NewTelActivity$MyAdapter$1(NewTelActivity$MyAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view)
    {
        if (adapter.activity.memberList.get(position).get("type").equals("1"))
        {
            int j = 0;
            do
            {
                if (j >= adapter.activity.userNos.size())
                    break;
                // Both sides are trimmed before comparing, so " 12" matches "12".
                if (adapter.activity.userNos.get(j).toString().trim().equals(adapter.activity.memberList.get(position).get("userno").trim()))
                    adapter.activity.userNos.remove(j);
                j++;
            } while (true);
        }
        adapter.activity.memberList.remove(position);
        adapter.activity.adapter.notifyDataSetChanged();
        adapter.activity.memberCount = adapter.activity.memberList.size();
    }
}
