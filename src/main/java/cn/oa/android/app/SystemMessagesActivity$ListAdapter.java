/*
 * Binds the activity's messages list to message rows. Each row is inflated once, tagged with a
 * ViewHolder and given extra top and bottom padding, then reused. Binding cleans the title text,
 * splits it into title and topic with getTitleAndTopic, formats the creation time with getDateMsg,
 * and shows the unread icon only when is_read is not 1. The item click listener ($2) reads the
 * same ViewHolder to hide the icon when a row is tapped.
 */
package cn.oa.android.app;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.types.MessageInfo;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.StringUtil;

	class SystemMessagesActivity$ListAdapter extends BaseAdapter {

		final SystemMessagesActivity activity;
		LayoutInflater inflater;
		String serviceName = Context.LAYOUT_INFLATER_SERVICE;

		public SystemMessagesActivity$ListAdapter(SystemMessagesActivity activity, Context context) {
			super();
			
			this.activity = activity;
			inflater = (LayoutInflater) context
					.getSystemService(serviceName);
		}

		@Override
		public int getCount() {
			// The count reads messages directly, so notifyDataSetChanged must follow every change
			// to that list.
			return activity.messages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.system_message_item, null);
				convertView.setBackgroundResource(Skin.listItemBackground);
				
				final SystemMessagesActivity$ViewHolder holder = new SystemMessagesActivity$ViewHolder(activity);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				holder.topicView = (TextView) convertView
						.findViewById(R.id.topic);

				holder.dateView = (TextView) convertView.findViewById(R.id.date);
				holder.unreadIcon = (ImageView) convertView
						.findViewById(R.id.unreadicon);
				
				holder.badge = (ImageView) convertView
						.findViewById(R.id.massage_read);
				convertView.setTag(holder);
				
				// Top padding uses the textsize_18 dimension and bottom padding the textsize_12
				// dimension, both in pixels.
				int paddingbig = activity.getResources().getDimensionPixelSize(
						R.dimen.textsize_18);
				int paddinglittle = activity.getResources().getDimensionPixelSize(
						R.dimen.textsize_12);
				// 增大点击的边距区域
				convertView.setPadding(0, paddingbig, 0, paddinglittle);
				
			}
			SystemMessagesActivity$ViewHolder holder = (SystemMessagesActivity$ViewHolder) convertView.getTag();
			MessageInfo item = activity.messages.get(position);

			// The title loses the view-detail phrases and is HTML-decoded twice, so entity-escaped
			// markup such as &lt;b&gt; is also stripped; it is then filtered and converted to
			// half-width before splitting.
			String filterDBCTagTitle = StringUtil.filterString(Html
					.fromHtml(
							Html.fromHtml(
									item.getTitle().replaceAll("点击查看详情", ""))
									.toString()).toString()
					.replaceAll("请立即查看", "").replaceAll("立即查看", ""));

			String titleAndTopic[] = SystemMessagesActivity.getTitleAndTopic(SystemMessagesActivity.ToDBC(filterDBCTagTitle));

			holder.titleView.setText(titleAndTopic[0]);
			holder.topicView.setText(titleAndTopic[1]);

			String dateMsg = SystemMessagesActivity.getDateMsg(item.getCreatetime());
			holder.dateView.setText(dateMsg);
			// Both branches set badge and icon visibility explicitly, so a reused row never keeps
			// the previous message's read state.
			if (item.is_read == 1) {// 已读
				holder.badge.setVisibility(View.GONE);
				holder.unreadIcon.setVisibility(View.GONE);
			} else {// 未读
				holder.badge.setVisibility(View.GONE);
				holder.unreadIcon.setVisibility(View.VISIBLE);
				
				holder.unreadIcon.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.meeting_mark_unread));
			}

			return convertView;
		}

	}
