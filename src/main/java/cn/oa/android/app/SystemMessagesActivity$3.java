/*
 * Applies a choice from the message-type popup: it closes the popup if shown, stores the chosen
 * code in typeCode, restarts at page 1 and requests the list again.
 */
package cn.oa.android.app;

import android.view.View;
import android.widget.AdapterView;

	class SystemMessagesActivity$3 implements AdapterView.OnItemClickListener {
		final SystemMessagesActivity activity;

		SystemMessagesActivity$3(SystemMessagesActivity activity) {
			super();
			
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			// 隐藏类型下拉列表
			if (activity.typePopup != null && activity.typePopup.isShowing()) {
				activity.typePopup.dismiss();
			}
			activity.typeCode=activity.messageTypes.get(position).getCode();
			activity.pageIndex=1;
			
			activity.requestMessages("", activity.typeCode);
		}
	}
