/*
 * Forward item of the more panel: it closes the panel and shows the forward confirmation through
 * showTranspondDialog.
 */
package cn.oa.android.app.pms;

import android.view.View;

/**转发监听*/
public class PmsDetailActivity$transpondPmsOnClickListener implements View.OnClickListener{
		final PmsDetailActivity activity ;

		public PmsDetailActivity$transpondPmsOnClickListener(PmsDetailActivity pmsdetailactivity) {
			super();
			activity = pmsdetailactivity;
		}

		@Override
		public void onClick(View v) {
			activity.morePanel.dismissPopup();
			PmsDetailActivity.showTranspondDialog(activity);
		}
	}
