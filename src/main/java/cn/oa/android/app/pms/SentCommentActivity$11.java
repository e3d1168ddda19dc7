/*
 * Positive-button handler for the abandon-edit dialog: it closes the dialog, sets result code 99
 * with commentcount 0, finishes the activity and plays the slide-out animation, so the typed text
 * is dropped.
 */
package cn.oa.android.app.pms;

import android.content.DialogInterface;
import android.content.Intent;
import cn.oa.android.app.R;

class SentCommentActivity$11
        implements DialogInterface.OnClickListener
{
    final SentCommentActivity activity;
    
    SentCommentActivity$11(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("commentcount", 0);
        this.activity.setResult(99, intent);
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
}
