/*
 * Phone verification-code screen, reusing the password-recovery layout with the number pre-filled
 * from the "phonenum" extra. The get-code button starts GetVerificationTask through
 * GetVerificationOnClickListener. That task reports back through showResultToast and shows or
 * hides haveCodeButton. haveCodeButton sends the current field text to ActivatePhone and closes
 * this screen.
 */
package cn.oa.android.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

/**
 * @Desc:获取手机验证码
 */
public class GetVerification extends BaseActivity {

	private LinearLayout phoneLayout;
	EditText phoneEdit;
	private Button getCodeButton;//获取验证码
	Button haveCodeButton;//已有验证码
	/**
	 * Set only from the intent in onCreate; the get-code request sends this value, so later edits
	 * in phoneEdit do not change which number is requested.
	 */
	String phoneNum;
	private DetailHeadView headView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_get_verification);
		headView = (DetailHeadView)findViewById(R.id.getverify_HeadView);
		phoneLayout = (LinearLayout)findViewById(R.id.et_layer);
		phoneEdit = (EditText)findViewById(R.id.edit_verify_num);
		getCodeButton = (Button)findViewById(R.id.btn_verify_next);
		haveCodeButton = (Button)findViewById(R.id.btn_verify_conofirm);
		headView.hideCommentLayout();
		headView.setRightText("获取验证码");
		phoneLayout.setVisibility(View.VISIBLE);
		// A missing extra becomes the empty string, so both the field and later requests get ""
		// instead of null.
		phoneNum = getIntent().getStringExtra("phonenum")==null ? "" : getIntent().getStringExtra("phonenum");
		phoneEdit.setText(phoneNum);
		phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		
		getCodeButton.setOnClickListener(new GetVerificationOnClickListener(this));
		
		haveCodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent activePhone = new Intent(GetVerification.this, ActivatePhone.class);
				// Unlike the get-code request, this passes whatever the field currently holds.
				activePhone.putExtra("phonenum", phoneEdit.getText().toString());
				startActivity(activePhone);
				finish();
			}
		});
		haveCodeButton.setTextColor(Skin.btnTextColor);
		haveCodeButton.setBackgroundResource(Skin.btnBackgroundRes);
		
		getCodeButton.setTextColor(Skin.btnTextColor);
		getCodeButton.setBackgroundResource(Skin.btnBackgroundRes);
		
		getCodeButton.setText("获取验证码");
	}
	
	/**
	 * Maps a server result code to a toast and returns true only for 100. For example, 111 shows
	 * the "number does not exist" message and returns false; any unlisted code shows the
	 * unknown-error message.
	 */
	public final boolean showResultToast(int result) {
		boolean activeSuccess = false;
		switch (result) {
		case 100:
			Toast.makeText(this, "获取成功", Toast.LENGTH_SHORT).show();
			activeSuccess=true;
			break;
		case 101:
			Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT).show();
			break;
		case 110:
			Toast.makeText(this, "手机号码异常", Toast.LENGTH_SHORT).show();
			break;
		case 111:
			Toast.makeText(this, "手机号码不存在", Toast.LENGTH_SHORT).show();
			break;
		case 112:
			Toast.makeText(this, "手机号码已绑定", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
			break;
		}
		return activeSuccess;
	}
}
