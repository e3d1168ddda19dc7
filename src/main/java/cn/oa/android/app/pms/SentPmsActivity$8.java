/*
 * When the dialog is confirmed, makes the activity's content edit box focusable.
 */
package cn.oa.android.app.pms;

import cn.oa.android.app.widget.MyDialog;

class SentPmsActivity$8 implements
		MyDialog.OnComfirm_layListener {
	SentPmsActivity activity;

	@Override
	public final void onConfirm() {
		activity.contentEdit.setFocusable(true);
	}
}
