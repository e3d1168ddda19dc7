/*
 * Retry button of a failed row. Without a network it only shows a toast; otherwise it marks the
 * row uploading, hides retry, redraws, and resends the row's content in retry mode.
 */
package cn.oa.android.app.report;

import android.view.View;
import android.widget.Toast;

import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.app.R;
import cn.oa.android.util.PhoneTools;

class ReportCommentActivity$CommentAdapter$1 implements android.view.View.OnClickListener {
	final ReportCommentActivity$CommentAdapter adapter;
	private final int position;
	private final ReportCommentActivity$CommentAdapter$ViewHolderRight holder;

	ReportCommentActivity$CommentAdapter$1(ReportCommentActivity$CommentAdapter adapter,
			int rowPosition, ReportCommentActivity$CommentAdapter$ViewHolderRight holder) {
		super();
		this.adapter = adapter;
		position = rowPosition;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (!PhoneTools.isNetAvailable(adapter.activity)) {
			Toast.makeText(adapter.activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		} else {
			// The flags change before the send so the spinner shows at once; SentCommentTask$1
			// resets them from the answer.
			adapter.comments.get(position).setShowRetry(false);
			adapter.comments.get(position)
					.setUploading(true);
			// The position goes as decimal text, which the retry constructor parses back, so the
			// answer updates this row and no new row is appended.
			adapter.activity.adapter.notifyDataSetChanged();
			(new ReportCommentActivity$SentCommentTask(adapter.activity, String.valueOf(position),
					holder.info.getContent())).send();
		}
	}
}
