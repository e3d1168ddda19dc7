/*
 * Screen where the user enters the verification code sent to their phone. The expected code, a
 * status value and the phone number arrive as intent extras, and the helper listeners and tasks
 * read and write this activity's package-private fields. A handler clears the expected code 60
 * seconds after creation or after each successful resend. A matching entry starts BindTask, which
 * either ends the screen with result 100 or starts GetQuestionTask, and a result of 100 from the
 * screens that task opens is passed back up the same way.
 */
package cn.oa.android.app.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.AppSettings.ClientType;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class VerificationActivity2 extends BaseActivity {
	EditText codeInput;
	private TextView hintView;
	private Bundle extras;
	/**
	 * Set from the code extra, replaced by VerificationTask and emptied by expireTask; an empty
	 * value blocks verification.
	 */
	String expectedCode;
	String status;
	MainApp mainApp;
	Button verifyButton;
	ProgressDialog bindProgress;
	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI thread.
	 */
	Handler handler = new Handler();
	VerificationActivity2$DisapearThread expireTask;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.verfication_2_layout);
		overridePendingTransition(R.anim.right_slide_in,
				R.anim.left_slide_out);
		this.mainApp = ((MainApp) getApplication());
		this.extras = getIntent().getExtras();
		this.expectedCode = this.extras.getString("code");
		this.status = this.extras.getString("status");
		this.codeInput = ((EditText) findViewById(R.id.code_input));
		TextView titleLayout = (TextView) findViewById(R.id.title);
		if (titleLayout != null) {
			// Picks one of three title backgrounds by AppSettings.clientType; any other type gets
			// the third.
			if (AppSettings.clientType == ClientType.POPULAR)
				titleLayout.setBackgroundResource(R.drawable.verification_bg);
			else if (AppSettings.clientType == ClientType.PROFESSIONAL)
				titleLayout.setBackgroundResource(R.drawable.verification_bg2);
			else {
				titleLayout.setBackgroundResource(R.drawable.verification_bg3);
			}
		}
		final String phone = this.extras.getString("phone");
		this.hintView = ((TextView) findViewById(R.id.title_content));
		this.hintView.setText("系统已向您的手机：" + phone + "\n发送了一条短信，请填入短信中的验证码。");

		TextView resend = (TextView) findViewById(R.id.resend);
		// underline the resend link
		resend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		resend.getPaint().setAntiAlias(true);
		resend.setOnClickListener(new VerificationActivity2$1(this, phone));
		this.verifyButton = ((Button) findViewById(R.id.verify));
		this.verifyButton.setBackgroundResource(R.drawable.verfication_button_normal);
		this.verifyButton.setOnTouchListener(new VerificationActivity2$2(this));
		this.verifyButton.setOnClickListener(new VerificationActivity2$3(this));
		((ScrollView)findViewById(R.id.sv_content)).setOnTouchListener(new VerificationActivity2$4(this));
		// the received code expires after one minute
		this.expireTask = new VerificationActivity2$DisapearThread(this);
		this.handler.postDelayed(this.expireTask, 60000L);
	}

	protected  void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 7)
			MobileProbe.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > 7)
			MobileProbe.onPause(this);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 101 is used for both screens GetQuestionTask starts; their result 100 is passed
		// on to this screen's caller before closing.
		if ((requestCode == 101) && (resultCode == 100)) {
			setResult(100);
			finish();
		}
	}
}
