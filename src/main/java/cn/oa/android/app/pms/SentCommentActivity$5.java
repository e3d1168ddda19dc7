package cn.oa.android.app.pms;

import android.view.View;

class SentCommentActivity$5
        implements View.OnClickListener
{
    final SentCommentActivity activity;
    
    SentCommentActivity$5(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Hides the image preview. hasImage false stops imagePath from being uploaded.
     */
    public void onClick(View view)
    {
        this.activity.imageLayout.setVisibility(View.GONE);
        this.activity.hasImage = false;
    }
}
