/*
 * On dialog cancel, moves focus from the content box to the title item.
 */
package cn.oa.android.app.pms;

import cn.oa.android.app.widget.MyDialog;

class SentPmsActivity$9 implements MyDialog.OnCancle_layListener {
	SentPmsActivity activity;

	@Override
	public final void onCancel() {
		activity.contentEdit.clearFocus();
		activity.titleItem.requestFocus();
	}
}
