/*
 * Click handler on the applicant name: it records which view and nameId should receive the result,
 * then opens the colleague picker limited to one person.
 */
package cn.oa.android.app.cases;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.colleague.ColleagueBaseActivity;

class NewCaseActivity$3 implements View.OnClickListener {

		final NewCaseActivity activity;
		private final String nameId;

		NewCaseActivity$3(NewCaseActivity activity, String nameId) {
			this.activity = activity;
			this.nameId = nameId;
		}

		@Override
		public void onClick(View v) {
			activity.executiveView = v;
			activity.executiveKey = nameId;
			Intent intent = new Intent(activity,
					ColleagueBaseActivity.class);
			intent.putExtra("users", activity.userId + "");
			intent.putExtra("select_num", 1);
			// Request code 102 is handled in onActivityResult, which writes the chosen name into
			// executiveView and reloads that user's department and position.
			activity.startActivityForResult(intent, 102);
		}
	}
