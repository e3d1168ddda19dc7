/*
 * Cancel handler of the recall confirmation; its empty body means no recall request is sent.
 */
package cn.oa.android.app.pms;

import cn.oa.android.app.widget.MyDialog;

class PmsDetailActivity$RecallPmsOnClickListener$3 implements
				MyDialog.OnCancle_layListener {
			final PmsDetailActivity$RecallPmsOnClickListener listener;

			PmsDetailActivity$RecallPmsOnClickListener$3(PmsDetailActivity$RecallPmsOnClickListener recallListener) {
				super();
				listener = recallListener;
			}

			@Override
			public final void onCancel() {
			}
		}
