/*
 * Callback for the single-message read request sent by markRead; it returns early when the
 * activity is finishing and otherwise ignores the reply.
 */
package cn.oa.android.app;

import cn.oa.android.api.HttpCallBack;

	class SystemMessagesActivity$8 extends HttpCallBack {
		final SystemMessagesActivity activity;

		SystemMessagesActivity$8(SystemMessagesActivity activity) {
			super();
			
			this.activity = activity;
		}

		@Override
		public void onResult(Object result, boolean cancel, String errorMsg) {
			
			if (activity.isFinishing()) {
				return;
			}
		}

		@Override
		public void onFailure() {
		}
	}
