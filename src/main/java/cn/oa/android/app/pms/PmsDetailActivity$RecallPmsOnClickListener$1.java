/*
 * Positive-button handler for the cannot-recall notice; the empty body means the button only
 * closes the dialog.
 */
package cn.oa.android.app.pms;

import android.content.DialogInterface;

class PmsDetailActivity$RecallPmsOnClickListener$1 implements
				DialogInterface.OnClickListener {
			final PmsDetailActivity$RecallPmsOnClickListener listener;

			PmsDetailActivity$RecallPmsOnClickListener$1(PmsDetailActivity$RecallPmsOnClickListener recallListener) {
				super();
				listener = recallListener;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}
