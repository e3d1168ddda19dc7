/*
 * Positive-button handler of the success dialog that closes the question screen with result 100,
 * which a caller waiting on request 101 passes up again.
 */
package cn.oa.android.app.register;

import android.content.DialogInterface;

class VerifyQuestionActivity$CheckQuestionTask$1 implements DialogInterface.OnClickListener {
	        VerifyQuestionActivity$CheckQuestionTask$1(VerifyQuestionActivity$CheckQuestionTask checkQuestionTask) {
		task = checkQuestionTask;
	}

	final VerifyQuestionActivity$CheckQuestionTask task;

	public void onClick(DialogInterface dialog, int which) {
        task.activity.setResult(100);
        task.activity.finish();
      }
    }
