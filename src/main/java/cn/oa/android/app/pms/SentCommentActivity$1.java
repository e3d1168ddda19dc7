/*
 * Click listener for the title bar's back layout; a click asks the activity to confirmExit.
 */
package cn.oa.android.app.pms;

import android.view.View;

class SentCommentActivity$1
        implements View.OnClickListener
{
    final SentCommentActivity activity;
    
    SentCommentActivity$1(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View view)
    {
        this.activity.confirmExit();
    }
}
