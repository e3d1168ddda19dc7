/*
 * Holds the icon and label views of one type-popup row, so TypeAdapter can rebind a reused row
 * without looking the views up again.
 */
package cn.oa.android.app;

import android.widget.ImageView;
import android.widget.TextView;

	final class SystemMessagesActivity$TypeViewHolder {
		public ImageView icon;
		public TextView label;
		final SystemMessagesActivity activity;
		
		SystemMessagesActivity$TypeViewHolder(SystemMessagesActivity activity) {
			this.activity = activity;
		}
	}
