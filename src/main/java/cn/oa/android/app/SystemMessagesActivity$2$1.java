/*
 * Runnable that hands one tapped message to markRead so its read state is sent to the server from
 * a background thread.
 */
package cn.oa.android.app;

import cn.oa.android.api.types.MessageInfo;

	class SystemMessagesActivity$2$1 implements Runnable {
		final SystemMessagesActivity$2 clickListener;
		private final MessageInfo item;

		SystemMessagesActivity$2$1(SystemMessagesActivity$2 clickListener, MessageInfo item) {
			this.clickListener = clickListener;
			this.item = item;
		}

		public void run() {
			SystemMessagesActivity.markRead(this.clickListener.activity, this.item);
		}
	}
