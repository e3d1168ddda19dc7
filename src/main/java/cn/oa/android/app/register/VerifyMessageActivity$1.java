/*
 * Apply-button click handler that sends the typed remark, together with the userno and
 * enterpriseno extras, to a new PostJoinTask.
 */
package cn.oa.android.app.register;

import android.view.View;

class VerifyMessageActivity$1 implements View.OnClickListener {
		VerifyMessageActivity$1(VerifyMessageActivity activity) {
			this.activity = activity;
		}

	final VerifyMessageActivity activity;

	public void onClick(View view)
      {
        String reason = activity.reasonInput
          .getText().toString();
        // An empty remark is still submitted.
        new VerifyMessageActivity$PostJoinTask(activity, activity.extras
          .getInt("userno"), activity.extras.getInt("enterpriseno"), reason)
          .execute();
      }
	}
