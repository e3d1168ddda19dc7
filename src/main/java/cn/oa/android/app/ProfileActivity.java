/*
 * Shows the current user's profile, and the header's right text opens ProfileEditActivity.
 * showUser loads the avatar by user number and fills the text fields from the cached UserInfo.
 * When the edit screen returns, onActivityResult fetches the user from the server, copies only the
 * signature into the cached UserInfo and redraws. A result code of 99 is passed on to this
 * screen's caller.
 */
package cn.oa.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.widget.DetailHeadView;

import net.tsz.afinal.FinalBitmap;

/**
 * 个人资料：头像、姓名、签名和联系方式，点“编辑”修改头像和签名；头像改过时以结果码99返回
 */
public class ProfileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.detailhead);
		headView.setTitleText("个人资料");
		headView.setRightText("编辑");
		headView.hideCommentLayout();
		headView.getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo user = app.getUserInfo();
				Intent intent = new Intent(ProfileActivity.this, ProfileEditActivity.class);
				intent.putExtra("name", user.getUserName());
				// A null signature is sent as an empty string, so the edit screen always receives
				// a non-null "remark" extra.
				intent.putExtra("remark", user.getSignature() == null ? "" : user.getSignature());
				// onActivityResult does not check request code 100, so any returning result
				// triggers the refresh.
				startActivityForResult(intent, 100);
			}
		});
		showUser();
	}

	private void showUser() {
		UserInfo user = app.getUserInfo();
		// The avatar uses the "id" extra when one is given, but the text fields below always come
		// from the current user's cached info.
		int userNo = getIntent().getIntExtra("id", app.getUserNo());
		FinalBitmap.create(this).display((ImageView) findViewById(R.id.avatar),
				UserInfo.getAvatarUri(app.getApiUrl(), userNo));
		((TextView) findViewById(R.id.name)).setText(user.getUserName());
		((TextView) findViewById(R.id.signature)).setText(user.getSignature());
		((TextView) findViewById(R.id.mobile)).setText(user.getMobile());
		((TextView) findViewById(R.id.email)).setText(user.getEmail());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 签名在编辑页已保存到服务器，这里取回最新资料
		app.getAfinalClient().getUserInfo(app.getUserNo(), app.getEnterpriseNo(), new HttpCallBack() {
			@Override
			public void onResult(Object result, boolean error, String msg) {
				// isFinishing stops a late response from redrawing a screen that is closing.
				if (!error && !isFinishing()) {
					app.getUserInfo().setSignature(((UserInfo) result).getSignature());
					showUser();
				}
			}

			@Override
			public void onFailure() {
			}
		});
		// Set whatever the refetch returns, so the caller learns of an avatar change even if the
		// request fails.
		if (resultCode == 99) {
			setResult(99);
		}
	}
}
