/*
 * Confirm handler of the recall confirmation: it calls requestRecall, whose reply
 * PmsDetailActivity$15 handles.
 */
package cn.oa.android.app.pms;

import cn.oa.android.app.widget.MyDialog;

class PmsDetailActivity$RecallPmsOnClickListener$2 implements
				MyDialog.OnComfirm_layListener {
			final PmsDetailActivity$RecallPmsOnClickListener listener;

			PmsDetailActivity$RecallPmsOnClickListener$2(PmsDetailActivity$RecallPmsOnClickListener recallListener) {
				super();
				listener = recallListener;
			}

			@Override
			public final void onConfirm() {
				PmsDetailActivity.requestRecall(listener.activity);
			}
		}
