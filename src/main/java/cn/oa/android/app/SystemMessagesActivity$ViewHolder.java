/*
 * Caches the title, topic, date, badge and unread-icon views of one message row; ListAdapter fills
 * it, and $2 hides the unread marks through it.
 */
package cn.oa.android.app;

import android.widget.ImageView;
import android.widget.TextView;

	final class SystemMessagesActivity$ViewHolder {
		final SystemMessagesActivity activity;
		public TextView titleView;

		public TextView topicView;

		public TextView dateView;

		public ImageView badge;
		public ImageView unreadIcon;

		SystemMessagesActivity$ViewHolder(SystemMessagesActivity activity) {
			this.activity = activity;
		}
	}
