/*
 * Lets the signed-in user change their password. It checks the three entered fields on the device,
 * sends the change to the server through the app's HTTP client, and on success clears the saved
 * password and goes back to the login screen. onCreate wires everything up. The show-password row
 * switches all three fields between masked and visible text together, and the checkbox only
 * mirrors that state. The submit handler runs its checks in a fixed order and shows a toast for
 * the first one that fails; updatePassword is called only when every check passes.
 */
package cn.oa.android.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.login.AccountService;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

/**
 * 修改密码界面
 * 
 * @ClassName: PassWordUpdate
 * @ClassPath: cn.oa.android.app.PassWordUpdate
 */
public class PassWordUpdate extends BaseActivity {
	EditText oldPasswordInput;// 旧密码
	EditText newPasswordInput;// 新密码
	EditText confirmPasswordInput;// 确认密码
	CheckBox showPasswordCheckBox;// 是否可见
	private LinearLayout showPasswordLayout;// 显示密码
	ProgressDialog changeProgress;// 修改密码dialog
	private Button submitButton;// 提交
	private DetailHeadView headView;// 头部
	AccountService accountService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// MobileProbe is called only on API levels above 7. The same guard is repeated in onResume
		// and onPause, so the three calls are skipped or made together.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.passwordupdate);
		accountService = new AccountService(this);
		LinearLayout bg = (LinearLayout) findViewById(R.id.frame_bg);
		bg.setBackgroundColor(PassWordUpdate.this.getResources().getColor(
				Skin.backgroundColorRes));
		headView = (DetailHeadView) findViewById(R.id.detailhead);
		headView.hideCommentLayout();// 隐藏评论按钮
		headView.setRightText("修改密码");
		// 实例化组件
		oldPasswordInput = (EditText) findViewById(R.id.password_input_old);
		newPasswordInput = (EditText) findViewById(R.id.newpassword_input);
		confirmPasswordInput = (EditText) findViewById(R.id.newpassword_again);
		submitButton = (Button) findViewById(R.id.password_login_button);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.show_password_checkbox);
		oldPasswordInput.setTextSize(Skin.inputTextSize);
		confirmPasswordInput.setTextSize(Skin.inputTextSize);
		newPasswordInput.setTextSize(Skin.inputTextSize);
		newPasswordInput.setHint("请输入6-20位的字符");
		newPasswordInput.setHintTextColor(Skin.hintTextColor);
		newPasswordInput.setTextColor(Skin.textColor);
		// All three fields start masked. This must match the unchecked state set on the checkbox
		// below, because the toggle reads the checkbox to decide which way to switch.
		oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		showPasswordCheckBox.setChecked(false);
		// The checkbox does not take taps itself. Taps go to the enclosing layout, whose listener
		// sets both the checkbox and the input types, so the two stay in step.
		showPasswordCheckBox.setClickable(false);
		showPasswordLayout = (LinearLayout) findViewById(R.id.show_password_layout);
		showPasswordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked means the passwords are currently visible, so this branch masks them
				// again.
				if (showPasswordCheckBox.isChecked() == true) {
					showPasswordCheckBox.setChecked(false);
					oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					// After each type change the cursor is moved to the end of that field's text.
					// The visible branch below does not do this.
					Editable oldText = oldPasswordInput.getText();
					Selection.setSelection(oldText, oldText.length());
					newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable newText = newPasswordInput.getText();
					Selection.setSelection(newText, newText.length());
					confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);

					Editable confirmText = confirmPasswordInput.getText();
					Selection.setSelection(confirmText, confirmText.length());
				} else {
					showPasswordCheckBox.setChecked(true);
					oldPasswordInput
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					newPasswordInput
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					confirmPasswordInput
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}

		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored password of the currently logged-in account is the reference for the
				// old-password check. It is looked up again on every tap.
				String oldpassword = accountService.getAccount(
						LoginConfig.getAccount(PassWordUpdate.this)).password;
				// Checks stop at the first failure. For example, an empty new-password field is
				// reported even if the old password is also wrong. Empty means empty after
				// trimming, so a field of only spaces counts as empty.
				if (oldPasswordInput.getText().toString().trim().length() <= 0) {
					Toast.makeText(PassWordUpdate.this, "您还没有输入旧密码",
							Toast.LENGTH_SHORT).show();

				} else if (newPasswordInput.getText().toString().trim()
						.length() <= 0) {
					Toast.makeText(PassWordUpdate.this, "您还没有输入新密码",
							Toast.LENGTH_SHORT).show();

				} else if (confirmPasswordInput.getText().toString().trim()
						.length() <= 0) {
					Toast.makeText(PassWordUpdate.this, "您还没有输入确认密码",
							Toast.LENGTH_SHORT).show();
				} else if (!oldPasswordInput.getText().toString().trim()
						.equals(oldpassword)) {
					Toast.makeText(PassWordUpdate.this, "旧密码错误",
							Toast.LENGTH_SHORT).show();
				} else if (!((newPasswordInput.getText().toString().trim()
						.length() >= 6) && (newPasswordInput.getText()
						.toString().trim().length() <= 20))) {
					// Reached when the trimmed new password is under 6 or over 20 characters. For
					// example, "abc12" (5) lands here and "abc123" (6) passes.
					Toast.makeText(PassWordUpdate.this, "密码应为6-20个字符",
							Toast.LENGTH_SHORT).show();
				} else if (oldPasswordInput.getText().toString().trim().equals(
						newPasswordInput.getText().toString().trim())) {
					// The old and new passwords are compared after trimming, so "abc123 " is
					// treated as the same as "abc123".
					Toast.makeText(PassWordUpdate.this, "新密码与旧密码相同，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else if (!newPasswordInput.getText().toString().trim()
						.equals(
								confirmPasswordInput.getText().toString()
										.trim())) {
					Toast.makeText(PassWordUpdate.this, "两次输入的密码不一致",
							Toast.LENGTH_SHORT).show();
				} else {

					// The server receives the untrimmed field text, while every check above
					// compared trimmed text.
					app.getAfinalClient().updatePassword(app.getUserNo(),
							app.getEnterpriseNo(), "password",
							oldPasswordInput.getText().toString(),
							newPasswordInput.getText().toString(),
							new HttpCallBack() {

								@Override
								public void onFailure() {
									if (changeProgress == null) {
										changeProgress = new ProgressDialog(
												PassWordUpdate.this);
										changeProgress.setMessage("密码修改中...");
										changeProgress
												.setIndeterminate(true);
										changeProgress.setCancelable(true);
									}
									changeProgress.show();

								}

								@Override
								public void onResult(
										Object response,
										boolean error,
										String errorResponse) {
									// Once the activity is finishing, the response is ignored, so
									// no toast or navigation is started from a closing screen.
									if (!PassWordUpdate.this
											.isFinishing()) {
										// dismiss can throw IllegalArgumentException when the
										// dialog's window is no longer attached. It is ignored so
										// that the result is still reported.
										try {
											changeProgress.dismiss();
										} catch (IllegalArgumentException e) {
										}
										if (error) {
											// Dropping the reference means the next onFailure call
											// builds a new dialog.
											changeProgress = null;
											Toast
													.makeText(
															PassWordUpdate.this,
															"密码修改失败，请再次尝试",
															Toast.LENGTH_SHORT)
													.show();
										} else {
											Toast
													.makeText(
															PassWordUpdate.this,
															"密码修改成功，重新登录生效",
															Toast.LENGTH_SHORT)
													.show();
											// The saved password is cleared so that the next login
											// must use the new one, which matches the "re-login"
											// message above.
											accountService.clearPassword(LoginConfig
													.getAccount(PassWordUpdate.this));
											Intent intent = new Intent(
													PassWordUpdate.this,
													LoginActivity.class);
											intent
													.setAction("android.intent.action.MAIN");
											// CLEAR_TOP removes activities stacked above an
											// existing LoginActivity. NO_HISTORY keeps the login
											// screen off the back stack once the user leaves it.
											// EXCLUDE_FROM_RECENTS keeps it out of the
											// recent-tasks list.
											intent
													.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
															| Intent.FLAG_ACTIVITY_CLEAR_TOP
															| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
											PassWordUpdate.this
													.startActivity(intent);
											PassWordUpdate.this
													.overridePendingTransition(
															R.anim.push_left_in,
															R.anim.push_right_out);
											PassWordUpdate.this.finish();
										}
									}
								}
							});
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same slide animation used after a successful change.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
