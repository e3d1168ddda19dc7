package cn.oa.android.app.pms;

import android.view.View;

import cn.oa.android.app.widget.Skin;

class SentCommentActivity$3
        implements View.OnClickListener
{
    final SentCommentActivity activity;
    
    SentCommentActivity$3(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View view)
    {
        // Tapping the text field closes an open expression panel and
        // restores the unselected button background.
        if (this.activity.expressionFlipper.getVisibility() == View.VISIBLE)
        {
            this.activity.expressionButton.setBackgroundResource(Skin.expressionButtonBackground);
            this.activity.expressionFlipper.setVisibility(View.GONE);
        }
    }
}
