/*
 * Screen that shows an enterprise's question and lets the user answer it. onCreate stores the
 * enterprise number, message id and action from the intent in package-private fields that
 * CheckQuestionTask reads. It then gives the confirm button a touch listener for its look and a
 * click listener that starts the check. A result of 100 on request 101 ends this screen with 100
 * as well.
 */
package cn.oa.android.app.register;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class VerifyQuestionActivity extends BaseActivity {
	Button confirmButton;
	EditText answerInput;
	private TextView questionText;
	int enterpriseNo;
	int action;
	String msgId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (android.os.Build.VERSION.SDK_INT > 7)
			MobileProbe.onCreate(this);
		setContentView(R.layout.verify_question_layout);
		// A missing enterpriseno or action extra reads as 0, and any action other than 2 ends in
		// the confirm dialog rather than SetNameAndPwdActivity.
		this.enterpriseNo = getIntent().getIntExtra("enterpriseno", 0);
		// GetQuestionTask passes the string 0 here, and the value is sent unchanged with every
		// answer.
		this.msgId = getIntent().getStringExtra("msgid");
		this.action=getIntent().getIntExtra("action",0);
		((LinearLayout) findViewById(R.id.root_layout))
				.setBackgroundDrawable(Skin.backgroundDrawable);
		DetailHeadView headview = (DetailHeadView) findViewById(R.id.headview);
		headview.setRightText("验证口令");
		headview.hideCommentLayout();

		this.questionText = ((TextView) findViewById(R.id.question_txt));
		this.answerInput = ((EditText) findViewById(R.id.answer_input));
		this.questionText.setText(getIntent().getStringExtra("question") + "");
		this.confirmButton = ((Button) findViewById(R.id.verify));
		this.confirmButton
				.setBackgroundResource(R.drawable.verfication_button_normal);
		this.confirmButton.setOnTouchListener(new VerifyQuestionActivity$1(this));
		this.confirmButton.setOnClickListener(new VerifyQuestionActivity$2(this));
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

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if ((requestCode == 101) && (resultCode == 100)) {
			setResult(100);
			finish();
		}

	}
}
