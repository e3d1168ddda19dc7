/*
 * Shows the screen that asks the user to activate an account by email, displaying the address from
 * the email intent extra, with one click listener type serving both the send and close buttons.
 * The package-level fields are shared with the helper classes, which set the send and countdown
 * tasks and change the send button. handleResult maps the server code from a send to a toast.
 */
package cn.oa.android.app.login;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;

public class ActivateEmail extends BaseActivity {
    ActivateEmail$CountDownTask countDownTask;
    String email;
    private TextView emailText;
    private DetailHeadView headView;
    Button sendButton;
    private Button closeButton;
    ActivateEmail$SentEmailTask sentEmailTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_email);
        this.headView = (DetailHeadView) findViewById(R.id.head_view);
        this.emailText = (TextView) findViewById(R.id.emailText);
        this.sendButton = (Button) findViewById(R.id.sendButton);
        this.closeButton = (Button) findViewById(R.id.closeButton);
        this.headView.hideCommentLayout();
        this.headView.setRightText("账号未激活");
        this.sendButton.setOnClickListener(new ActivateEmail$ActivateOnClickListener(this));
        this.closeButton.setOnClickListener(new ActivateEmail$ActivateOnClickListener(this));
        // A missing extra leaves email null and the text view unchanged, and a send then passes
        // null to the task.
        this.email = getIntent().getStringExtra("email");
        if (this.email != null) {
            this.emailText.setText(this.email);
        }
    }

    /**
     * Returns true only for code 100, the one success case; 101 and 110 to 112 each get their own
     * message and any other code the unknown error toast, and SentEmailTask ignores the return
     * value.
     */
    public final boolean handleResult(int resultCode) {
        boolean sent = false;
        switch (resultCode) {
            case 100:
                Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
                sent = true;
                break;
            case 101:
                Toast.makeText(this, "发送错误", Toast.LENGTH_SHORT).show();
                break;
            case 110:
                Toast.makeText(this, "邮箱地址异常", Toast.LENGTH_SHORT).show();
                break;
            case 111:
                Toast.makeText(this, "邮箱地址不存在", Toast.LENGTH_SHORT).show();
                break;
            case 112:
                Toast.makeText(this, "邮箱地址已绑定", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
                break;
        }
        return sent;
    }
}
