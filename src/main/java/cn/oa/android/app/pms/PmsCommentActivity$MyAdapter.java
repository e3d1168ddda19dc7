/*
 * Turns activity.comments into list rows, inflating a fresh view on each getView call. Each row
 * uses a right-hand layout for the signed-in user's own comments and a left-hand one for others.
 * It then fills in the name, the date, the text with expression codes converted and the avatar,
 * and starts an attachment load when the comment has attachment ids. The list is read live from
 * the activity, so calling notifyDataSetChanged after adding to it is enough to show new rows.
 */
package cn.oa.android.app.pms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.ExpressionData;
import cn.oa.android.app.widget.HeadImageView;

	public class PmsCommentActivity$MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		final PmsCommentActivity activity;

		/**
		 * The count follows the activity's current list, which loadCommentList replaces and
		 * CheatSentCommentTask appends to.
		 */
		public int getCount() {
			return activity.comments.size();
		}

		/**
		 * getItem and getItemId return placeholders; getView reads activity.comments directly by
		 * position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * convertView is never reused, and a new row is inflated each time, so the content
		 * TextView added below is never stacked twice into the same layout.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			PmsCommentActivity$Listobject listobject = new PmsCommentActivity$Listobject(activity);
			CommentInfo comment = activity.comments.get(position);
			int userno = comment.getUserno();
			int currentUser = activity.app.getUserNo();
			// Example: with getUserNo() returning 5, a comment whose userno is 5 gets
			// comment_row_right, and any other gets comment_row_left.
			if (currentUser == userno) {
				convertView = inflater.inflate(R.layout.comment_row_right, null);
				listobject.avatar = (HeadImageView) convertView.findViewById(R.id.comment_row_avatar);
				listobject.avatar.setOverlayBackground(R.drawable.avatar_overlay);
				listobject.nameView = (TextView) convertView.findViewById(R.id.comment_row_username);
				listobject.dateView = (TextView) convertView.findViewById(R.id.comment_row_date);
				listobject.attachView = (LinearLayout) convertView.findViewById(R.id.comment_attachments_layout);
			} else {
				convertView = inflater.inflate(R.layout.comment_row_left, null);
				listobject.avatar = (HeadImageView) convertView.findViewById(R.id.comment_row_avatar);
				listobject.avatar.setOverlayBackground(R.drawable.avatar_overlay);
				listobject.nameView = (TextView) convertView.findViewById(R.id.comment_row_username);
				listobject.dateView = (TextView) convertView.findViewById(R.id.comment_row_date);
				listobject.attachView = (LinearLayout) convertView.findViewById(R.id.comment_attachments_layout);
			}
			// Both row layouts hold the text in their content layout.
			listobject.contentView = new TextView(activity);
			((LinearLayout) convertView.findViewById(R.id.comment_content_layout)).addView(listobject.contentView);
			listobject.nameView.setText(comment.getUsername());
			// Concatenation turns a null content into the text "null" before expression codes are
			// converted.
			String text = comment.getContent() + " ";
			listobject.contentView.setText(ExpressionData.Text2Expression(activity, text));
			listobject.dateView.setText(comment.getCreatedate());
			String avatarUri = UserInfo.getAvatarUri(activity.app.getApiUrl(), userno);
			activity.bitmapLoader.display(listobject.avatar.getImageView(), avatarUri);
			String attachmentIds = comment.getAttachments();
			// Null or empty ids leave attachView as the layout sets it; otherwise a GetAtts task
			// runs on every bind of this row.
			if (attachmentIds != null && !attachmentIds.equals("")) {
				listobject.attachView.setVisibility(View.VISIBLE);
				(new PmsCommentActivity$GetAtts(activity, comment.getAttachments(), activity, listobject.attachView)).execute();
			}
			return convertView;
		}

		public PmsCommentActivity$MyAdapter(PmsCommentActivity activity, Context context) {
			super();
			this.activity = activity;

			inflater = LayoutInflater.from(context);
		}
	}
