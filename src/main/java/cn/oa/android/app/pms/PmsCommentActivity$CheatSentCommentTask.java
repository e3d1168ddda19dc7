/*
 * Builds a local comment from the input box and the signed-in user, adds it to the activity's list
 * and clears the box. SentCommentTask starts it before posting, so the comment shows whether or
 * not the post succeeds.
 */
package cn.oa.android.app.pms;

import android.os.AsyncTask;

import cn.oa.android.api.types.CommentInfo;

	// Adds the typed comment to the list at once, without waiting for the server.
	class PmsCommentActivity$CheatSentCommentTask extends AsyncTask<Void, Void, CommentInfo> {

		final PmsCommentActivity activity;

		@Override
		protected CommentInfo doInBackground(Void... params) {
			activity.content = activity.contentEdit.getText().toString();
			CommentInfo commentInfo = new CommentInfo();
			commentInfo.setContent(activity.content);
			commentInfo.setCreatedate("刚刚");
			commentInfo.setUserno(activity.app.getUserNo());
			commentInfo.setUsername(activity.app.getUserInfo().getUserName());
			return commentInfo;
		}

		@Override
		protected void onPostExecute(CommentInfo result) {
			super.onPostExecute(result);
			activity.comments.add(result);
			activity.adapter.notifyDataSetChanged();
			// Counts comments added on this screen; onKeyDown hands the total back as the
			// commentcount extra.
			activity.commentCount++;
			activity.contentEdit.setText("");
		}

		PmsCommentActivity$CheatSentCommentTask(PmsCommentActivity activity)
        {
			super();
			this.activity = activity;
        }

	}
