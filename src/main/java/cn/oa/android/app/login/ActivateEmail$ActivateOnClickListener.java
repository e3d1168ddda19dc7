/*
 * Handles clicks for the email activation screen: the send button starts a fresh send task for the
 * activity's email and stores it in the activity's sentEmailTask field, the close button finishes
 * the activity, and other views are ignored.
 */
package cn.oa.android.app.login;

import android.view.View;

import cn.oa.android.app.R;

class ActivateEmail$ActivateOnClickListener implements android.view.View.OnClickListener {
    final ActivateEmail activity;

    ActivateEmail$ActivateOnClickListener(ActivateEmail activation) {
        this.activity = activation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendButton:
                this.activity.sentEmailTask = new ActivateEmail$SentEmailTask(this.activity);
                this.activity.sentEmailTask.execute(new String[]{this.activity.email});
                return;
            case R.id.closeButton:
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
