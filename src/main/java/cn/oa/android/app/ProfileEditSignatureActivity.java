/*
 * Edits the user's signature, starting from the content extra. The header's save action checks
 * that the text fits in 100 GB2312 bytes and sends it to the server. Only on returncode 1000 does
 * it return the text with result code 300 and close. The confirm button returns the text with code
 * 300 without contacting the server. A TextWatcher undoes any edit that goes past the byte limit.
 * Back with unchanged text returns code 301, and changed text asks the user to confirm discarding
 * it.
 */
package cn.oa.android.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 修改个性签名
 * 
 */
public class ProfileEditSignatureActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Back compares this value with the current input to decide whether to close at once or ask
     * first.
     */
    private String     originalContent = "";    // onCreate中赋值后，则不会改变
    private DetailHeadView headView;
    private Button     confirmButton;
    private LinearLayout bottomBar;
    EditText           signatureInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onCreate(this);
        }
        // Both features are requested before setContentView, because Android rejects a feature
        // request once content has been set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feed_edit);
        originalContent = getIntent().getStringExtra("content");

        ((LinearLayout) findViewById(R.id.feed_layout)).setBackgroundColor(
                getResources().getColor(Skin.backgroundColorRes));

        headView = (DetailHeadView) this.findViewById(R.id.head);
        headView.setRightText("编辑签名内容");
        headView.clearReplyIcon();
        headView.setReplyText("保存");
        headView.setCommentClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // GB2312 stores a Chinese character in 2 bytes and an ASCII character in 1, so
                    // the limit of 100 bytes allows 50 Chinese characters or 100 ASCII ones. For
                    // example, 51 Chinese characters come to 102 bytes and are rejected. If the
                    // encoding is unsupported, the check is skipped and the save goes ahead.
                    if (signatureInput.getText().toString()
                            .getBytes("gb2312").length > 100) {
                        Toast.makeText(ProfileEditSignatureActivity.this,
                                "签名长度不能大于50个中文", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The text is sent for the logged-in user and enterprise. onFailure is empty, so a
                // failed request shows nothing and leaves the screen open.
                app.getAfinalClient().updateUser(app.getUserNo(), app.getEnterpriseNo(),
                        signatureInput.getText().toString(), new HttpCallBack() {

                            @Override
                            public final void onFailure() {
                            }

                            @Override
                            public final void onResult(Object response, boolean allFailed, String failedMessage) {
                                // The response can arrive after the user has already left, so no
                                // toast is shown and no result is set once the activity is
                                // finishing.
                                if (!isFinishing()) {
                                    boolean success = !allFailed;

                                    if (success) {
                                        // updated becomes 1 only for returncode 1000. Any other
                                        // code, a missing key or unparsable JSON shows nothing and
                                        // keeps the screen open.
                                        int updated = 0;
                                        try {
                                            String jsonString = (String) response;
                                            JSONObject jso = new JSONObject(jsonString);
                                            if (jso.has("returncode")) {
                                                int returnCode = jso
                                                        .getInt("returncode");
                                                if (returnCode == 1000) {
                                                    updated = 1;
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (updated != 0) {
                                            Toast.makeText(
                                                    ProfileEditSignatureActivity.this,
                                                    "签名修改成功",
                                                    Toast.LENGTH_SHORT).show();
                                            Intent i = new Intent();
                                            i.putExtra("content",
                                                    signatureInput.getText()
                                                            .toString());
                                            // Result code 300 with the content extra is the pair
                                            // ProfileEditActivity checks before it copies the text
                                            // into its signature view.
                                            setResult(300, i);
                                            ProfileEditSignatureActivity.this.finish();
                                            ProfileEditSignatureActivity.this.finish();
                                            ProfileEditSignatureActivity.this
                                                    .overridePendingTransition(
                                                            R.anim.profile_signature_come,
                                                            R.anim.profile_signature_left);
                                        }
                                    }

                                }
                            }
                        });

            }
        });

        // The feed_edit layout is shared, so the select area and bottom bar are hidden on this
        // screen.
        findViewById(R.id.select_container).setVisibility(View.GONE);

        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(View.GONE);

        confirmButton = (Button) this.findViewById(R.id.btn_toggle_user);
        confirmButton.setText("确    认");
        confirmButton.setTextColor(Skin.primaryButtonTextColor);
        confirmButton.setBackgroundResource(Skin.primaryButtonBackground);
        confirmButton.setOnClickListener(this);
        signatureInput = (EditText) findViewById(R.id.allCon);
        signatureInput.setBackgroundDrawable(Skin.editTextBackground);
        signatureInput.setHint("请输入签名内容");
        signatureInput.setHintTextColor(Skin.hintTextColor);
        signatureInput.setTextColor(Skin.textColor);

        signatureInput.setText(originalContent);
        // The cursor is placed after the existing text, so typing continues at the end.
        signatureInput.setSelection(originalContent.length());

        signatureInput.setPadding(5, 5, 5, 5);
        signatureInput.setTextColor(Skin.textColor);
        signatureInput.addTextChangedListener(new TextWatcher() {
            // This starts as the text set above and is replaced before each change, so a revert
            // always returns to the last accepted text.
            private String textBeforeChange = signatureInput.getText().toString();

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                try {
                    // A change that takes the text past 100 GB2312 bytes is undone as a whole, and
                    // the cursor moves to the end. For example, pasting 60 Chinese characters (120
                    // bytes) brings the text back to what it was before the paste.
                    if (s.toString().getBytes("gb2312").length > 100) {
                        Toast.makeText(ProfileEditSignatureActivity.this,
                                "签名过长", Toast.LENGTH_SHORT).show();
                        signatureInput.setText(textBeforeChange);
                        signatureInput.setSelection(signatureInput.getText()
                                .length());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Stores the text as it was before this edit, so onTextChanged can restore it.
                textBeforeChange = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onPause(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_toggle_user) {
            // 关闭虚拟键盘
            UiUtil.hideSoftKeyboard(this, signatureInput);
            Intent i = new Intent();
            i.putExtra("content", signatureInput.getText().toString());
            setResult(300, i);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unchanged text closes at once with code 301, which ProfileEditActivity does not
            // handle. Either way, returning true consumes the Back key.
            if (originalContent.equals(signatureInput.getText().toString())) {
                setResult(301);
                ProfileEditSignatureActivity.this.finish();
                ProfileEditSignatureActivity.this.overridePendingTransition(
                        R.anim.profile_signature_come,
                        R.anim.profile_signature_left);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ProfileEditSignatureActivity.this);
                builder.setMessage("确认放弃当前的已经修改的内容？");
                builder.setTitle("放弃编辑");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Discarding the edit finishes without calling setResult, so the caller
                        // receives Android's default cancelled result and keeps its old signature.
                        ProfileEditSignatureActivity.this.finish();
                        ProfileEditSignatureActivity.this.overridePendingTransition(
                                R.anim.profile_signature_come,
                                R.anim.profile_signature_left);
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes only the dialog, so the user goes back to the edited text.
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
