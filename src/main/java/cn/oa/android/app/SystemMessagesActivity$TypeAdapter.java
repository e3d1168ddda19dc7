/*
 * Supplies rows for the message-type popup from the activity's messageTypes list. Rows are
 * inflated from system_messages_type_item once and reused through a TypeViewHolder tag. Each bind
 * sets the label to the type's name, hides the icon after setting its drawable, and applies the
 * action-box background. getItem returns the MessageType itself and the item id is its position,
 * which matches how $3 looks up the clicked entry by position.
 */
package cn.oa.android.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.types.MessageType;

	class SystemMessagesActivity$TypeAdapter extends BaseAdapter {

		SystemMessagesActivity activity;

		@Override
		public int getCount() {
			return activity.messageTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.messageTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SystemMessagesActivity$TypeViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(activity,
						R.layout.system_messages_type_item, null);
				holder = new SystemMessagesActivity$TypeViewHolder(activity);
				holder.icon = (ImageView) convertView.findViewById(R.id.system_messages_type_icon);
				holder.label = (TextView) convertView
						.findViewById(R.id.system_messages_type_label);
				convertView.setTag(holder);
			} else {
				holder = (SystemMessagesActivity$TypeViewHolder) convertView.getTag();
			}
			MessageType type = activity.messageTypes.get(position);
			holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.meeting_mark_unread));
			holder.icon.setVisibility(View.GONE);
			holder.label.setText(type.getName());
			convertView.setBackgroundResource(R.drawable.actionbox_button_style);
			return convertView;
		}

	}
