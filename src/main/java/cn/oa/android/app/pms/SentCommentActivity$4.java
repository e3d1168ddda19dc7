/*
 * Toggles the expression panel when the expression button is clicked, hiding the soft keyboard
 * first and keeping the button skin and a divider in step with the panel's visibility.
 */
package cn.oa.android.app.pms;

import android.view.View;

import cn.oa.android.app.widget.Divider;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

class SentCommentActivity$4
        implements View.OnClickListener
{
    final SentCommentActivity activity;
    
    SentCommentActivity$4(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View view)
    {
        UiUtil.hideSoftKeyboard(this.activity, this.activity.contentEdit);
        Divider divider = (Divider)this.activity.findViewById(2131230870);
        // A visible panel means this click closes it; otherwise it opens, so a second click undoes
        // the first.
        if (this.activity.expressionFlipper.getVisibility() == View.VISIBLE)
        {
            view.setBackgroundResource(Skin.expressionButtonBackground);
            this.activity.expressionFlipper.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        else
        {
            view.setBackgroundResource(Skin.expressionButtonSelectedBackground);
            this.activity.expressionFlipper.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }
}
