/*
 * View holder stored as the tag of each comment row, so MyAdapter.getView looks up the row's child
 * views once at inflation and reuses them when the row is recycled.
 */
package cn.oa.android.app.pms;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MyCommentItemLay;

public class PmsCommentListActivity$ListObject
{
  public HeadImageView avatar;
  public TextView dateText;
  public LinearLayout attachmentsLayout;
  public LinearLayout contentLayout;
  public ImageView menuIcon;
  public TextView nameText;
  /**
   * Inline reply previews; bindReplies fills them with the first and last entries of the reply
   * array.
   */
  public MyCommentItemLay firstReply;
  public MyCommentItemLay secondReply;
  public LinearLayout repliesLayout;
  public TextView replyDivider;
  public TextView replyCountText;
  public RelativeLayout moreLayout;
  public LinearLayout replyClickArea;
}
