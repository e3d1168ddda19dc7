/*
 * Label-management item of the more panel. It closes the panel and opens LabelManageActivity for
 * this pmsId with request code 10087; when that screen returns 10086, onActivityResult marks
 * labels changed and reloads the mail.
 */
package cn.oa.android.app.pms;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.R;

/**标签管理监听*/
public class PmsDetailActivity$PmsLablesManagerOnClickListener implements View.OnClickListener{
	      final PmsDetailActivity activity;

	      public PmsDetailActivity$PmsLablesManagerOnClickListener(PmsDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.morePanel.dismissPopup();
			Intent intent = new Intent(activity.context, LabelManageActivity.class);
			intent.putExtra("pmsid", activity.pmsId);
			activity.startActivityForResult(intent, 10087);
			activity.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
   }
