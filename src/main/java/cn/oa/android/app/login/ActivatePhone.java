/*
 * Shows the phone activation screen, where the user requests an SMS code for the number in the
 * phonenum intent extra and submits the code typed into codeInput. Requesting and checking each
 * run on their own background task started by a click listener, and both report the server's code
 * through handleResult. codeInput and phoneNumber are package fields so those helpers can read
 * them.
 */
package cn.oa.android.app.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;

public class ActivatePhone extends BaseActivity {
    EditText codeInput;
    private Button getCodeButton;
    private DetailHeadView headView;
    String phoneNumber;
    private TextView tipText;
    private Button submitButton;
    private LinearLayout verifyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_phone);
        this.headView = (DetailHeadView) findViewById(R.id.head_view);
        this.verifyLayout = (LinearLayout) findViewById(R.id.verify_layout);
        this.tipText = (TextView) findViewById(R.id.tip_text);
        this.codeInput = (EditText) findViewById(R.id.code_Input);
        this.getCodeButton = (Button) findViewById(R.id.getCodeButton);
        this.submitButton = (Button) findViewById(R.id.submitButton);
        this.submitButton.setOnClickListener(new ActivatePhone$checkVerificationOnClickListener(this));
        // A missing extra becomes an empty string, so the later checks and tasks never see null.
        this.phoneNumber = getIntent().getStringExtra("phonenum") == null ? "" : getIntent().getStringExtra("phonenum");
        this.headView.hideCommentLayout();
        this.headView.setRightText("请输入验证码");
        this.verifyLayout.setVisibility(View.VISIBLE);
        this.submitButton.setText("确认");
        // The masked number is shown only for numbers of at least 11 characters; it keeps the
        // first three and everything from index 7, so 13812345678 becomes 138****5678.
        if (!("".equals(this.phoneNumber) || this.phoneNumber.length() < 11)) {
            this.tipText.setText("已向您的手机" + this.phoneNumber.substring(0, 3) + "****" + this.phoneNumber.substring(7, this.phoneNumber.length()) + "发送验证码短信");
        }
        this.getCodeButton.setOnClickListener(new ActivatePhone$getVerificationOnClickListener(this));
    }

    /**
     * Returns true only for code 100; 101 is a binding failure and any other code gets the unknown
     * error toast, and the task that calls this ignores the return value.
     */
    public final boolean handleResult(int resultCode) {
        boolean bound = false;
        switch (resultCode) {
            case 100:
                Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                bound = true;
                break;
            case 101:
                Toast.makeText(this, "绑定失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
                break;
        }
        return bound;
    }
}
