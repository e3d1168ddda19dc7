/*
 * Confirm action of the leave-while-editing dialog: it discards cached attachment pictures,
 * finishes the activity and plays the left-in/right-out transition used by the back key.
 */
package cn.oa.android.app.cases;

import android.content.DialogInterface;

import cn.oa.android.app.R;
import cn.oa.android.util.FileUtils;

class NewCaseActivity$4 implements DialogInterface.OnClickListener {

		final NewCaseActivity activity;

		NewCaseActivity$4(NewCaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
	        FileUtils.deleteAttCachePic(activity.attachList);
	        activity.finish();
	        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
	}
