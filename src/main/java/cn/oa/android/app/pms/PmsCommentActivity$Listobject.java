/*
 * Holds the views of one comment row; MyAdapter.getView makes a new one on each call and fills
 * every field before binding the comment.
 */
package cn.oa.android.app.pms;

import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.widget.HeadImageView;

	public final class PmsCommentActivity$Listobject {

		public HeadImageView avatar;
		public TextView nameView;
		public TextView dateView;
		public TextView contentView;
		public LinearLayout attachView;
		final PmsCommentActivity owner;

		public PmsCommentActivity$Listobject(PmsCommentActivity activity) {
			super();
			owner = activity;
		}
	}
