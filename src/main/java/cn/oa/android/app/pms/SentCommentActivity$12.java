/*
 * Negative-button handler for the abandon-edit dialog: it only dismisses the dialog, so the
 * activity and its typed text stay as they are.
 */
package cn.oa.android.app.pms;

import android.content.DialogInterface;

class SentCommentActivity$12
        implements DialogInterface.OnClickListener
{
    final SentCommentActivity activity;
    
    SentCommentActivity$12(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
