/*
 * Inflates my_cmtitem_lay into itself and exposes the parts of a comment entry: an avatar
 * HeadImageView, a title, a body, a container for expression content and a layout for replies.
 * Both constructors cast the Context to Activity, so the view must be created by an Activity.
 */
package cn.oa.android.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.R;

public class MyCommentItemLay extends RelativeLayout {
	private HeadImageView headImage;
	private TextView titleText; 
	private TextView bodyText;
	private LinearLayout expressionContainer;
	private LinearLayout replyLayout;
	private RelativeLayout contentLayout;
	

	private Activity activity;

	public MyCommentItemLay(Context context, AttributeSet attrs) {
		super(context, attrs);
 
		LayoutInflater.from(context).inflate(R.layout.my_cmtitem_lay, this,
				true);
 
		activity = (Activity) context;
		// Runs after inflation, because the lookups need the inflated children.
		initViews();
	}

	public MyCommentItemLay(Context context) {
		super(context);
	 
		LayoutInflater.from(context).inflate(R.layout.my_cmtitem_lay, this,
				true);
 
		activity = (Activity) context;
		initViews();
	}

	private void initViews() {
		contentLayout = (RelativeLayout) findViewById(R.id.wb_head_layout);
		headImage = (HeadImageView) findViewById(R.id.mycmtwb_head);
		bodyText = (TextView) findViewById(R.id.mycmtwb_body);
		titleText = (TextView) findViewById(R.id.mycmtwb_title);

		expressionContainer = (LinearLayout) findViewById(R.id.wb_flow_layout);
		replyLayout = (LinearLayout) findViewById(R.id.mycmtreplyLayout);
	}

	public final ImageView getHeadImage() {
		// Returns the inner ImageView rather than the HeadImageView, so callers set the picture
		// while the overlay layer stays in place.
		return headImage.getImageView();
	}
     

	public final void setTitle(String data) {
		titleText.setText(data);
	}



	public final void setBody(String data) {
		bodyText.setText(data);
	}


	public final void setContent(String data) {
		// Rendering the content string into the container is left to ExpressionData.setContents.
		ExpressionData.setContents(expressionContainer, data, getContext());
	}

	
	/**
	 * Callers add reply views to this layout.
	 */
	public final LinearLayout getReplyLayout() {
		return replyLayout;
		
	}
}
