/*
 * Screen where the user writes a remark and applies to join an enterprise. onCreate reads the
 * launching extras, which the click listener and PostJoinTask later read for userno and
 * enterpriseno, and restyles a shared layout with Skin values. Lifecycle callbacks forward to
 * MobileProbe on API level 8 and above.
 */
package cn.oa.android.app.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class VerifyMessageActivity extends BaseActivity {
	EditText reasonInput;
	Bundle extras;
	private Button applyButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT > 7)
			MobileProbe.onCreate(this);
		setContentView(R.layout.verifymessage_layout);
		overridePendingTransition(R.anim.right_slide_in,
				R.anim.left_slide_out);
		// Kept as a field because the listener and PostJoinTask read it after onCreate returns.
		this.extras = getIntent().getExtras();
		((LinearLayout) findViewById(R.id.body_layout))
				.setBackgroundDrawable(Skin.backgroundDrawable);
		DetailHeadView headview = (DetailHeadView) findViewById(R.id.headview);
		headview.setRightText("申请加入");
		headview.hideCommentLayout();
		((LinearLayout) findViewById(R.id.signin_layout))
				.setVisibility(View.GONE);

		this.reasonInput = ((EditText) findViewById(R.id.reason_input));
		this.reasonInput.setHintTextColor(Skin.hintTextColor);
		this.reasonInput.setHint("输入申请备注");
		// The layout's login button is reused as the apply button, relabelled and reskinned.
		this.applyButton = ((Button) findViewById(R.id.login));
		this.applyButton.setBackgroundResource(Skin.buttonBackground);
		this.applyButton.setTextColor(Skin.buttonTextColor);
		this.applyButton.setText("提交申请");
		this.applyButton
				.setOnClickListener(new VerifyMessageActivity$1(this));
	}

	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 7)
			MobileProbe.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > 7)
			MobileProbe.onPause(this);
	}
}
