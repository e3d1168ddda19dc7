/*
 * Opens FileBrowserActivity for a result under request code 200 and plays the forward slide
 * animation; the picked file's name and path come back to the activity's onActivityResult.
 */
package cn.oa.android.app.pms;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.FileBrowserActivity;
import cn.oa.android.app.R;

class SentCommentActivity$6
        implements View.OnClickListener
{
    final SentCommentActivity activity;
    
    SentCommentActivity$6(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View view)
    {
        Intent intent = new Intent(this.activity, FileBrowserActivity.class);
        this.activity.startActivityForResult(intent, 200);
        this.activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
    }
}
