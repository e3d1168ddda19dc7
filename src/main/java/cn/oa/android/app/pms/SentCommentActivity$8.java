package cn.oa.android.app.pms;

import android.view.View;
import android.widget.Toast;

class SentCommentActivity$8
        implements View.OnClickListener
{
    final SentCommentActivity activity;
    
    SentCommentActivity$8(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View view)
    {
        // Blank or whitespace-only text gets a short toast. Otherwise the
        // upload runs first, and it then starts SendPmsTask.
        if (this.activity.contentEdit.getText().toString().trim().equals(""))
        {
            Toast.makeText(this.activity, "您还没有输入任何内容", Toast.LENGTH_SHORT).show();
            return;
        }
        new SentCommentActivity$UpLoadThread(this.activity).execute();
    }
}
