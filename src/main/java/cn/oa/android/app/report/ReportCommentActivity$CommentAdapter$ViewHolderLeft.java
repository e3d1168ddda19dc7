/*
 * Holds the views of one comment row and fills them from a CommentInfo; the adapter's
 * initLeftViews must set the view fields before bind is called.
 */
package cn.oa.android.app.report;

import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.widget.ExpressionData;
import cn.oa.android.app.widget.HeadImageView;

class ReportCommentActivity$CommentAdapter$ViewHolderLeft {
    final ReportCommentActivity$CommentAdapter adapter;
	public HeadImageView avatar;
	public TextView usernameView;
	public TextView dateView;
	public LinearLayout attachmentsLayout;
	public LinearLayout contentLayout;
	/**
	 * The comment last bound here, which the retry listener reads to resend its content.
	 */
	CommentInfo info;

	ReportCommentActivity$CommentAdapter$ViewHolderLeft(ReportCommentActivity$CommentAdapter adapter) {
	    this.adapter = adapter;
    }

    public final void bind(CommentInfo comment) {
		info = comment;
		// Html.fromHtml turns the stored markup into plain text before ExpressionData lays it out
		// in contentLayout.
		ExpressionData.setContents(contentLayout,Html.fromHtml(comment.getContent()).toString(), adapter.activity);
		dateView.setText(comment.getCreatedate());
		usernameView.setText(comment.getUsername());
		// The avatar loads through the activity's FinalBitmap, from a URI built from the API URL
		// and the commenter's user number.
		adapter.activity.bitmapLoader.display(avatar.getImageView(),
				UserInfo.getAvatarUri(adapter.activity.app.getApiUrl(), comment.getUserno()));
	}
}
