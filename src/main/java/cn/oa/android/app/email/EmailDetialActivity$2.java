/*
 * Opens or closes the activity's bottom popup menu on each click, based on whether it is showing
 * now, through the activity's static show and dismiss helpers.
 */
package cn.oa.android.app.email;

import android.view.View;

class EmailDetialActivity$2 implements View.OnClickListener {
    final EmailDetialActivity activity;

    EmailDetialActivity$2(EmailDetialActivity emaildetialactivity)
    {
        activity = emaildetialactivity;
    }

    @Override
    public void onClick(View view)
    {
        // A null popupWindow means the menu has not been built yet; showPopupMenu creates it on
        // first use and reuses it afterwards.
        if(activity.popupWindow != null && activity.popupWindow.isShowing())
        {
            EmailDetialActivity.dismissPopupMenu(activity);
        } else
        {
            EmailDetialActivity.showPopupMenu(activity);
        }
    }
}
