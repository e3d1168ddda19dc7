package cn.oa.android.app.pms;

import android.view.View;

class SentCommentActivity$10
        implements View.OnClickListener
{
    final SentCommentActivity activity;
    
    SentCommentActivity$10(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View view)
    {
        // Hides the file row. hasFile false stops the file upload, but fileName and
        // filePath keep their values.
        this.activity.fileLayout.setVisibility(View.GONE);
        this.activity.hasFile = false;
    }
}
