/*
 * Loads the next page when the last row becomes visible, only while loading is false and msgCount
 * exceeds the rows shown; msgCount 25 with 20 shown requests page 3.
 */
package cn.oa.android.app;

import cn.oa.android.app.widget.MyListView.OnLastItemVisibleListener;

	class SystemMessagesActivity$4 implements OnLastItemVisibleListener{
		final SystemMessagesActivity activity;

		SystemMessagesActivity$4(SystemMessagesActivity activity) {
			super();
			
			this.activity = activity;
		}
		
		public void onLastItemVisible() {
			// 当前没有在加载
			if (!activity.loading) {
				// 总数大于已加载完的
				if (activity.msgCount > activity.messages.size()) {
					activity.pageIndex += 1;
					activity.requestMessages("", activity.typeCode);
				}
			}
		}
	}
