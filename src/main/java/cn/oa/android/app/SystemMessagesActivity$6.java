/*
 * Click handler for the header's all-read action: it asks the user to confirm, and on confirmation
 * $Operate calls markAllRead.
 */
package cn.oa.android.app;

import android.view.View;

import cn.oa.android.util.DialogUtil;

	class SystemMessagesActivity$6 implements View.OnClickListener {
		final SystemMessagesActivity activity;

		SystemMessagesActivity$6(SystemMessagesActivity activity) {
			super();
			
			this.activity = activity;
		}

		public void onClick(View v) {
			
			DialogUtil.operateComfirmAndCancle("提示",
					"确定全部标记为已阅？", 
					activity, 
					new SystemMessagesActivity$Operate(activity));
		}
	}
