/*
 * Pull-to-refresh handler that resets pageIndex to 1 and requests the current typeCode again with
 * an empty time argument.
 */
package cn.oa.android.app;

import cn.oa.android.app.widget.MyListView.OnRefreshListener;

	class SystemMessagesActivity$5 implements OnRefreshListener{
		final SystemMessagesActivity activity;

		SystemMessagesActivity$5(SystemMessagesActivity activity) {
			super();
			
			this.activity = activity;
		}
		
		public void onRefresh() {
			activity.pageIndex = 1;
			activity.requestMessages("", activity.typeCode);
		}
	}
