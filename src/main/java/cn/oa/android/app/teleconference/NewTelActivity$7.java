/*
 * Click handler that checks the member list before a conference is created. A first scan sets
 * activity.flag when any member's mobile is "0", empty or null, and that case goes to
 * NewTelActivity.access$6500 instead. With two or more members the clicked view is disabled and
 * NewTelActivity$initTel is started. With exactly one member and a non-empty phoneNumber that
 * differs from that member's mobile, a dialog offers to add the number through NewTelActivity$7$2;
 * every other case shows the same toast.
 */
package cn.oa.android.app.teleconference;

import android.view.View;
import android.widget.Toast;

import java.util.Map;

class NewTelActivity$7
    implements android.view.View.OnClickListener
{

    final NewTelActivity activity;

    NewTelActivity$7(NewTelActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // flag is cleared on each click so a result from an earlier scan does not carry over.
        activity.flag = false;
        int i = 0;
        do
        {
            if (i >= activity.memberList.size())
                break;
            // "0".equals(null) and "".equals(null) return false, so a null mobile still reaches
            // the third test.
            if ("0".equals(((Map)activity.memberList.get(i)).get("mobile")) || "".equals(((Map)activity.memberList.get(i)).get("mobile")) || ((Map)activity.memberList.get(i)).get("mobile") == null)
            {
                activity.flag = true;
                break;
            }
            i++;
        } while (true);
        if (activity.flag)
        {
            NewTelActivity.access$6500(activity);
            return;
        }
        if (activity.memberList.size() > 1)
        {
            // Disabling the clicked view stops a second click from starting another task; this
            // handler does not re-enable it.
            view.setEnabled(false);
            (new NewTelActivity$initTel(activity)).execute(new Void[0]);
            return;
        }
        if (activity.memberList.size() == 1 && !activity.phoneNumber.equals(""))
        {
            // Example: phoneNumber "123" and a sole member with mobile " 123 " match after trim,
            // so the toast is shown instead of the dialog.
            if (!((String)((Map)activity.memberList.get(0)).get("mobile")).toString().trim().equals(activity.phoneNumber))
            {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                builder.setMessage((new StringBuilder("\u662f\u5426\u4e0e")).append(activity.propertyName).append("\u7ed1\u5b9a\u53f7(").append(activity.phoneNumber).append(")\u53d1\u8d77\u4f1a\u8bae\uff1f").toString()).setTitle("\u63d0\u793a").setNegativeButton("\u53d6\u6d88", new NewTelActivity$7$1(this)).setPositiveButton("\u6dfb\u52a0", new NewTelActivity$7$2(this));
                builder.create().show();
                return;
            } else
            {
                Toast.makeText(activity, "\u81f3\u5c11\u9700\u8981\u4e24\u4e2a\u4eba\u624d\u80fd\u53d1\u8d77\u7535\u8bdd\u4f1a\u8bae", 1).show();
                return;
            }
        } else
        {
            // Reached with an empty list, or with one member while phoneNumber is empty.
            Toast.makeText(activity, "\u81f3\u5c11\u9700\u8981\u4e24\u4e2a\u4eba\u624d\u80fd\u53d1\u8d77\u7535\u8bdd\u4f1a\u8bae", 1).show();
            return;
        }
    }
}
