/*
 * Shows one of two panels chosen by the "type" extra. With type 0, a button sends the user number,
 * enterprise number, device id and model to authPhone, and a successful reply closes the screen
 * with result 1. Any other type shows a warning dialog for working on a phone that is not
 * authenticated, plus a row that opens ApplyMobileAuthActivity for result. RESULT_OK from that
 * screen is passed back to this screen's caller as result 1.
 */
package cn.oa.android.app.check;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.util.PhoneTools;

public class MobileAuthActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_authentication_status);
		DetailHeadView head = (DetailHeadView) findViewById(R.id.head_view);
		head.hideCommentLayout();
		// A missing extra gives 0, so the authentication panel is the fallback. Every nonzero
		// value selects the change panel, and 3 also disables the apply row.
		int type = getIntent().getIntExtra("type", 0);
		if (type ==0) {
			head.setRightText("手机认证");
			findViewById(R.id.auth_self).setVisibility(View.VISIBLE);
			Button btn = (Button) findViewById(R.id.btnAuth);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String deviceInfo = Build.MODEL;
					AfinalClient client = app.getAfinalClient();
					String deviceId = PhoneTools.getDeviceId(MobileAuthActivity.this);
					client.authPhone(app.getUserNo(), app.getEnterpriseNo(), deviceId, deviceInfo, 
							new HttpCallBack() {
						@Override
						public void onResult(Object res, boolean has_error,
								String msg) {
							ResultInfo result = (ResultInfo) res;
							// Skipping the UI work while the activity is finishing stops a late
							// reply from toasting or setting a result on a closing screen.
							if (!isFinishing()) {
								dismissProgress();
								// Success needs both a reply without transport error and a success
								// flag. Otherwise the server's message is shown if present, else a
								// generic failure toast.
								if (!has_error && result.isSuccess()) {
									showShortToast("设置成功");
									// Result 1 is also what onActivityResult sends after an
									// approved change request, so the caller gets the same code
									// for both outcomes.
									setResult(1);
									finish();
								}else {
									if (!has_error && result.hasErrorMsg()) {
										showShortToast(result.getMessage());
									}else
										showShortToast("设置失败");
								}
							}
						}

						@Override
						public void onFailure() {
							showProgress(0);
						}

					});
				}
			});
		}else {
			head.setRightText("非认证手机操作");
			findViewById(R.id.auth_change).setVisibility(View.VISIBLE);
			Button next = (Button) findViewById(R.id.btnChange);
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							MobileAuthActivity.this);
					dialog.setTitle("考勤提示");
					dialog.setMessage("您的考勤记录会标记为无效");
					dialog.setPositiveButton("取消考勤",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface d,
										int which) {
									d.dismiss();
									// The positive button returns RESULT_OK, while the negative
									// one finishes without setting a result, so the caller gets
									// the default canceled code.
									setResult(RESULT_OK);
									finish();
								}
							});
					dialog.setNegativeButton("继续考勤",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface d,
										int which) {
									d.dismiss();
									finish();
								}
							});
					dialog.show();
				}
			});
			
			LinearLayout apply = (LinearLayout) findViewById(R.id.apply);
			TextView txt = (TextView) findViewById(R.id.apply_status);
			// Type 3 shows a pending-review status and disables the apply row; other nonzero types
			// reveal the next-step marker instead.
			if (type == 3) {
				txt.setText("等待手机认证变更审核");
				apply.setBackgroundColor(getResources().getColor(R.color.gray));
				apply.setEnabled(false);
			}else {
				findViewById(R.id.apply_next).setVisibility(View.VISIBLE);
			}
			apply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MobileAuthActivity.this,
							ApplyMobileAuthActivity.class);
					// Request code 1 is not checked later; onActivityResult reacts only to
					// resultCode.
					startActivityForResult(intent, 1);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from a child screen closes this one with result 1.
		if (resultCode == RESULT_OK) {
			setResult(1);
			finish();
		}
	}
}
