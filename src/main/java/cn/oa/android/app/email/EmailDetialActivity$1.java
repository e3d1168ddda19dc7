/*
 * Toggles the activity's detailLayout between shown and hidden when the header's left label is
 * clicked. It also swaps that label's text between two fixed strings so the label matches the new
 * state.
 */
package cn.oa.android.app.email;

import android.view.View;
import android.widget.TextView;

class EmailDetialActivity$1 implements View.OnClickListener {
    final EmailDetialActivity activity;

    EmailDetialActivity$1(EmailDetialActivity emaildetialactivity)
    {
        activity = emaildetialactivity;
    }

    @Override
    public void onClick(View view)
    {
        // Only VISIBLE counts as shown, so a layout that is INVISIBLE or GONE takes the else
        // branch and becomes VISIBLE.
        if(activity.detailLayout.getVisibility() == View.VISIBLE)
        {
            activity.detailLayout.setVisibility(View.GONE);
            ((TextView)view).setText("\u5C55\u5F00");
            return;
        } else
        {
            activity.detailLayout.setVisibility(View.VISIBLE);
            ((TextView)view).setText("\u6536\u8D77");
            return;
        }
    }
}
