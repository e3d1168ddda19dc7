/*
 * Entry screen for inviting a colleague from settings. It titles the header for inviting and opens
 * InviteOneActivity when the single-invite button is tapped; it sends no request itself.
 */
package cn.oa.android.app.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;

/**
 * 邀请同事（设置页进入）：手动填写姓名和手机号邀请
 */
public class InviteColActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_col_activity);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.detailhead);
		headView.hideCommentLayout();
		headView.setRightText("邀请同事");
		findViewById(R.id.invite_one).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InviteColActivity.this, InviteOneActivity.class));
			}
		});
	}
}
