/*
 * List adapter that renders each comment in the activity's comments group into a recycled row.
 * getView fills the name, the rich content through ExpressionData, the date and the avatar, and
 * starts attachment loading when the comment has attachments. It hands reply previews to the
 * activity's bindReplies and wires the reply area to open the detail screen. Every call reads
 * activity.comments, so the adapter shows whichever group that field currently holds.
 */
package cn.oa.android.app.pms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.ExpressionData;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MyCommentItemLay;

public class PmsCommentListActivity$MyAdapter extends BaseAdapter
{
  final PmsCommentListActivity activity;
  private LayoutInflater inflater;
  
  public PmsCommentListActivity$MyAdapter(PmsCommentListActivity commentListActivity, Context context)
  {
    this.activity = commentListActivity;
    this.inflater = LayoutInflater.from(context);
  }
  
  @Override
  public int getCount()
  {
    // Read on each call, so the count follows the group stored by the most recent reload.
    return this.activity.comments.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return this.activity.comments.get(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return 0L;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    PmsCommentListActivity$ListObject holder;
    // Inflate and look up children only for a new row; a recycled row carries its holder in the
    // view tag.
    if (convertView == null)
    {
      holder = new PmsCommentListActivity$ListObject();
      convertView = this.inflater.inflate(R.layout.pms_comment_list_item, null);
      holder.firstReply = ((MyCommentItemLay)convertView.findViewById(R.id.comment_first_reply));
      holder.secondReply = ((MyCommentItemLay)convertView.findViewById(R.id.comment_second_reply));
      holder.moreLayout = ((RelativeLayout)convertView.findViewById(R.id.comment_more_layout));
      holder.repliesLayout = ((LinearLayout)convertView.findViewById(R.id.comment_replies_layout));
      holder.avatar = ((HeadImageView)convertView.findViewById(R.id.comment_avatar));
      // The overlay is the same for every row, so it is set once at inflation.
      holder.avatar.setOverlayBackground(R.drawable.avatar_overlay);
      holder.contentLayout = ((LinearLayout)convertView.findViewById(R.id.comment_content_layout));
      holder.nameText = ((TextView)convertView.findViewById(R.id.comment_user_name));
      holder.menuIcon = ((ImageView)convertView.findViewById(R.id.comment_menu_icon));
      holder.dateText = ((TextView)convertView.findViewById(R.id.comment_date));
      holder.replyDivider = ((TextView)convertView.findViewById(R.id.comment_reply_divider));
      holder.replyCountText = ((TextView)convertView.findViewById(R.id.comment_reply_count));
      holder.attachmentsLayout = ((LinearLayout)convertView.findViewById(R.id.comment_attachments_layout));
      holder.replyClickArea = ((LinearLayout)convertView.findViewById(R.id.comment_reply_area));
      convertView.setTag(holder);
    }
    else
    {
      holder = (PmsCommentListActivity$ListObject)convertView.getTag();
    }
    // Every field below is rebound on each call because a recycled row still shows the previous
    // comment's data.
    CommentInfo comment = activity.comments.get(position);
    int userno = comment.getUserno();
    holder.nameText.setText(comment.getUsername());
    ExpressionData.setContents(holder.contentLayout, comment.getContent(), this.activity);
    holder.dateText.setText(comment.getCreatedate());
    // The avatar URL is built from the API base URL and the author's user number, then loaded into
    // the head image by the shared bitmap loader.
    String avatarUri = UserInfo.getAvatarUri(this.activity.mainApp.getApiUrl(), userno);
    this.activity.bitmapLoader.display(holder.avatar.getImageView(), avatarUri);
    String attachments = comment.getAttachments();
    // A null or empty attachments string hides the layout; otherwise a new loader fills it for
    // this row.
    if ((attachments == null) || (attachments.equals(""))) {
      holder.attachmentsLayout.setVisibility(View.GONE);
    } else {
      holder.attachmentsLayout.setVisibility(View.VISIBLE);
      new PmsCommentListActivity$GetAtts(this.activity, comment.getAttachments(), this.activity, holder.attachmentsLayout).execute();
    }
    // Reply previews appear only when the child reply count is non-zero; bindReplies then decides
    // how many rows to show.
    if (comment.getChildReplyCount() != 0)
    {
      holder.repliesLayout.setVisibility(View.VISIBLE);
      this.activity.bindReplies(comment, holder.firstReply, holder.secondReply, holder.moreLayout, holder.replyDivider, holder.replyCountText);
    }
    else
    {
      holder.repliesLayout.setVisibility(View.GONE);
    }
    // A new listener on each bind ties the click to the comment now shown and replaces the
    // listener from the row's earlier use.
    holder.replyClickArea.setOnClickListener(new PmsCommentListActivity$MyAdapter$1(this, comment));
    return convertView;
  }
}
