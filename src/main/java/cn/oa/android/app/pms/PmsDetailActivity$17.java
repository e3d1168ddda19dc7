/*
 * Cancel handler of the forward dialog; its empty body means giving up on forwarding opens nothing
 * and sends nothing.
 */
package cn.oa.android.app.pms;

import cn.oa.android.app.widget.MyDialog;

class PmsDetailActivity$17 implements MyDialog.OnCancle_layListener{

		final PmsDetailActivity activity;

		PmsDetailActivity$17(PmsDetailActivity pmsDetailActivity) {
			super();
			activity = pmsDetailActivity;
		}
		
		@Override
		public final void onCancel(){
		}
	}
