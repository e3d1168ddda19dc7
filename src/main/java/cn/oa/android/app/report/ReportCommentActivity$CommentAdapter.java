/*
 * Feeds the comment list from a Group of CommentInfo, drawing each row with one of two layouts
 * chosen by the comment's type. getView inflates or reuses a row and binds it through a view
 * holder kept in the row's tag. It then sets type-specific state: spinner, retry and long click on
 * type-0 rows, and attachments on both types. The comments group is shared: the send and delete
 * callbacks add, remove and look up rows in it, then call notifyDataSetChanged.
 */
package cn.oa.android.app.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.HeadImageView;

public class ReportCommentActivity$CommentAdapter extends BaseAdapter {
	/**
	 * Read directly by the retry listener and SentCommentTask$1, which find rows by index or by
	 * identity.
	 */
	Group<CommentInfo> comments;
	/**
	 * Type of the row being built in the current getView call.
	 */
	private int viewType;
	final ReportCommentActivity activity;

	public final CommentInfo getComment(int position) {
		return comments.get(position);
	}

	public final void addComment(CommentInfo comment) {
		comments.add(comment);
	}

	public final void removeComment(int position) {
		comments.remove(position);
	}

	public ReportCommentActivity$CommentAdapter(ReportCommentActivity activity, Group group) {
		super();
		comments = new Group();
		this.activity = activity;
		comments = group;
	}

	@Override
	public int getCount() {
		// A null group counts as an empty list.
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReportCommentActivity$CommentAdapter$ViewHolderLeft viewHolderLeft = null;
		ReportCommentActivity$CommentAdapter$ViewHolderRight viewHolderRight = null;
		final CommentInfo info = comments.get(position);
		// getItemViewType returns this same type, so a recycled convertView comes from a row of
		// the same type and its tag casts to the matching holder.
		viewType = info.getType();
		if (convertView == null) {
			// Type 0 uses the right layout with spinner, retry and bubble; type 1 uses the left
			// layout.
			switch (viewType) {
			case 0:
				convertView = activity.inflater.inflate(R.layout.comment_row_right, null);
				viewHolderRight = (ReportCommentActivity$CommentAdapter$ViewHolderRight) initLeftViews(convertView,
						new ReportCommentActivity$CommentAdapter$ViewHolderRight(this));
				viewHolderRight.progressBar = (ProgressBar) convertView
						.findViewById(R.id.comment_progress);
				viewHolderRight.retryButton = (Button) convertView
						.findViewById(R.id.comment_retry);
				viewHolderRight.bubbleLayout = (LinearLayout) convertView
						.findViewById(R.id.comment_bubble);
				convertView.setTag(viewHolderRight);
				break;
			case 1:
				viewHolderLeft = new ReportCommentActivity$CommentAdapter$ViewHolderLeft(this);
				convertView = activity.inflater.inflate(R.layout.comment_row_left, null);
				viewHolderLeft = initLeftViews(convertView, viewHolderLeft);
				convertView.setTag(viewHolderLeft);
				break;
			}
		} else {
			switch (viewType) {
			case 0:
				viewHolderRight = (ReportCommentActivity$CommentAdapter$ViewHolderRight) convertView.getTag();
				break;
			case 1:
				viewHolderLeft = (ReportCommentActivity$CommentAdapter$ViewHolderLeft) convertView.getTag();
				break;
			}
		}
		switch (viewType) {
		case 0:
			viewHolderRight.bind(info);
			// Spinner and retry visibility are set on every bind because a recycled row may still
			// carry the previous comment's state.
			if (info.isUploading()) {
				viewHolderRight.progressBar.setVisibility(View.VISIBLE);
			} else {
				viewHolderRight.progressBar.setVisibility(View.GONE);
			}
			if (info.isShowRetry()) {
				viewHolderRight.retryButton.setVisibility(View.VISIBLE);
				// A fresh listener on each bind ties the button to this position and holder.
				viewHolderRight.retryButton.setOnClickListener(new ReportCommentActivity$CommentAdapter$1(this, position,
						viewHolderRight));
			} else {
				viewHolderRight.retryButton.setVisibility(View.GONE);
			}
			String receiveAtts = info.getAttachments();
			// Clearing and hiding first keeps a recycled row from showing the previous comment's
			// attachments. An empty string or "0" means the comment has none, as for a just-sent
			// local row.
			viewHolderRight.attachmentsLayout.removeAllViews();
			viewHolderRight.attachmentsLayout.setVisibility(View.GONE);
			if (receiveAtts != null && !receiveAtts.equals("")
					&& !receiveAtts.equals("0")) {
				// GetAtts loads the listed attachments into the hidden layout.
				ReportCommentActivity$GetAtts getAtts = new ReportCommentActivity$GetAtts(activity, receiveAtts, activity,
						viewHolderRight.attachmentsLayout);
				getAtts.execute();
			}
			final LinearLayout bubbleView = viewHolderRight.bubbleLayout;
			// The touch listener stores the point that showCommentMenu uses to place the popup;
			// touches arrive before the long click fires.
			viewHolderRight.bubbleLayout.setOnTouchListener(activity.touchListener);
			viewHolderRight.bubbleLayout.setOnLongClickListener(new ReportCommentActivity$CommentAdapter$2(this,
					bubbleView, position));
			break;

		case 1:
			viewHolderLeft.bind(info);
			String atts = info.getAttachments();
			viewHolderLeft.attachmentsLayout.removeAllViews();
			viewHolderLeft.attachmentsLayout.setVisibility(View.GONE);
			if (atts != null && !atts.equals("") && !atts.equals("0")) {
				ReportCommentActivity$GetAtts getAtts = new ReportCommentActivity$GetAtts(activity, atts, activity,
						viewHolderLeft.attachmentsLayout);
				getAtts.execute();
			}
			break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return comments.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		// There are two types, 0 and 1, and getItemViewType must stay within them for row
		// recycling to work.
		return 2;
	}

	private static ReportCommentActivity$CommentAdapter$ViewHolderLeft initLeftViews(View convertView,
			ReportCommentActivity$CommentAdapter$ViewHolderLeft viewHolder) {
		// Fills the view fields shared by both holders; the caller adds the extra type-0 views and
		// stores the holder as the row's tag.
		viewHolder.avatar = (HeadImageView) convertView
				.findViewById(R.id.comment_row_avatar);
		viewHolder.avatar.setOverlayBackground(R.drawable.avatar_overlay);
		viewHolder.usernameView = (TextView) convertView
				.findViewById(R.id.comment_row_username);
		viewHolder.dateView = (TextView) convertView.findViewById(R.id.comment_row_date);
		viewHolder.attachmentsLayout = (LinearLayout) convertView
				.findViewById(R.id.comment_attachments_layout);
		viewHolder.contentLayout = (LinearLayout) convertView
				.findViewById(R.id.comment_content_layout);
		return viewHolder;
	}

}
