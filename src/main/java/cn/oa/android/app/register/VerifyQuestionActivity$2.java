/*
 * Confirm-button click handler that checks the typed answer is not empty and then starts a
 * CheckQuestionTask with the action check.
 */
package cn.oa.android.app.register;

import android.view.View;
import android.widget.Toast;

class VerifyQuestionActivity$2 implements View.OnClickListener {
	VerifyQuestionActivity$2(VerifyQuestionActivity activity) {
		this.activity=activity;
	}

	final VerifyQuestionActivity activity;

	public void onClick(View view) {
      String answer = activity.answerInput.getText()
        .toString();
      // Only the empty string is rejected; an answer of spaces is sent as typed.
      if (answer.equals("")) {
        Toast.makeText(activity, "请输入答案", Toast.LENGTH_SHORT).show();
      } else {
        VerifyQuestionActivity$CheckQuestionTask task = new VerifyQuestionActivity$CheckQuestionTask(
          activity,
          activity.enterpriseNo,
          "check",answer);
        task.execute();
      }
    }
  }
