/*
 * Handles the server reply to an in-call control command named by activity.action. It updates the
 * status code of one member or of all members in memberList, then redraws the list through the
 * adapter. When the command is "allfinish", it closes the activity. The codes it writes are the
 * ones MyAdapter turns into icons and labels, so the two must stay in step. onFailure does
 * nothing, and nothing at all happens once the activity is finishing.
 */
package cn.oa.android.app.teleconference;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class NewTelActivity$8 extends HttpCallBack
{

    /**
     * Owning activity whose memberList, adapter, buttons, action and selectedIndex the callback
     * reads and writes.
     */
    final NewTelActivity activity;

    @Override
    public final void onFailure()
    {
    }

    @Override
    public final void onResult(Object obj, boolean wasError, String message)
    {
        // The reply can arrive after the user has left, so views are only touched while the
        // activity is still live.
        if (!activity.isFinishing())
        {
            // When wasError is set, message is shown in a dialog, both buttons are re-enabled, and no member
            // status changes.
            if (wasError)
            {
                // Re-enabling both buttons lets the user send another command after an error.
                activity.rightButton.setEnabled(true);
                activity.leftButton.setEnabled(true);
                MyDialog.ShowDialog(activity, activity.findViewById(R.id.page_root), message);
                // "allfinish" closes the activity whichever way wasError goes.
                if (activity.action.equals("allfinish"))
                {
                    Toast.makeText(activity, "\u672c\u6b21\u7535\u8bdd\u4f1a\u8bae\u7ed3\u675f", Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            } else
            {
                // "silence" sets status 3, "resound" and "recall" set 2, and "hangup" and
                // "allfinish" set 4. "hangup" and "recall" index selectedIndex directly, so
                // it must point at a member and never be -1.
                if (activity.action.equals("silence"))
                {
                    // selectedIndex -1 means the command applied to every member, so each row gets
                    // status 3.
                    if (activity.selectedIndex == -1)
                    {
                        for (int i = 0; i < activity.memberList.size(); i++)
                        {
                            activity.memberList.get(i).put("status", "3");
                            activity.adapter.notifyDataSetChanged();
                        }

                    } else
                    {
                        activity.memberList.get(activity.selectedIndex).put("status", "3");
                        activity.adapter.notifyDataSetChanged();
                    }
                } else
                if (activity.action.equals("resound"))
                {
                    // Same rule as "silence": -1 marks every member, otherwise only the selected
                    // row changes.
                    if (activity.selectedIndex == -1)
                    {
                        for (int j = 0; j < activity.memberList.size(); j++)
                        {
                            activity.memberList.get(j).put("status", "2");
                            activity.adapter.notifyDataSetChanged();
                        }

                    } else
                    {
                        activity.memberList.get(activity.selectedIndex).put("status", "2");
                        activity.adapter.notifyDataSetChanged();
                    }
                } else
                if (activity.action.equals("hangup"))
                {
                    activity.memberList.get(activity.selectedIndex).put("status", "4");
                    activity.adapter.notifyDataSetChanged();
                } else
                if (activity.action.equals("allfinish"))
                {
                    // Every member is marked 4 whatever selectedIndex holds.
                    for (int k = 0; k < activity.memberList.size(); k++)
                    {
                        activity.memberList.get(k).put("status", "4");
                        activity.adapter.notifyDataSetChanged();
                    }

                    activity.adapter.notifyDataSetChanged();
                } else
                if (activity.action.equals("recall"))
                {
                    activity.memberList.get(activity.selectedIndex).put("status", "2");
                    activity.adapter.notifyDataSetChanged();
                }
                // This is shown for every result without an error, including actions that match no branch
                // and change no status.
                Toast.makeText(activity, "\u64cd\u4f5c\u6210\u529f", Toast.LENGTH_SHORT).show();
                // After the success toast, "allfinish" adds a second toast and then closes the
                // activity.
                if (activity.action.equals("allfinish"))
                {
                    Toast.makeText(activity, "\u672c\u6b21\u7535\u8bdd\u4f1a\u8bae\u7ed3\u675f", Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            }
            return;
        } else
        {
            return;
        }
    }

    NewTelActivity$8(NewTelActivity activity)
    {
        this.activity = activity;
    }
}
