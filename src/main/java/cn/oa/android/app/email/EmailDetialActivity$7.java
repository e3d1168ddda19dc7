/*
 * Starts NewEmailActivity in reply mode for the shown email and waits for a result under request
 * code 99. The mailbox action and the email id go along so the reply can load the original
 * message.
 */
package cn.oa.android.app.email;

import android.content.Intent;
import android.view.View;
import cn.oa.android.app.R;

class EmailDetialActivity$7 implements View.OnClickListener {
    final EmailDetialActivity activity;

    EmailDetialActivity$7(EmailDetialActivity emaildetialactivity)
    {
        activity = emaildetialactivity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, NewEmailActivity.class);
        intent.putExtra("reply", true);
        intent.putExtra("action", activity.action);
        intent.putExtra("id", activity.emailId);
        // Request code 99 is also used by the forward path in EmailDetialActivity$8$1, so a result
        // does not show which of the two paths produced it.
        activity.startActivityForResult(intent, 99);
        // This is called right after starting the activity so that the forward slide animation
        // applies to this transition.
        activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
    }
}
