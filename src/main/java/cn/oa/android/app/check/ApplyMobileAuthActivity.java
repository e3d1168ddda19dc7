/*
 * Collects a new phone number and submits it, along with the device model and device id, as a
 * request to change the authenticated mobile phone. The header's right button sends the request.
 * The callback shows progress when it starts. On success it sets RESULT_OK and closes; otherwise
 * it toasts the server's message or a generic failure.
 */
package cn.oa.android.app.check;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.oa.android.R;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.util.PhoneTools;

/**
 * 认证手机变更申请
 */
public class ApplyMobileAuthActivity extends BaseActivity{
	
	EditText phoneInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_mobile_auth);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.headview);
		headView.clearReplyIcon();
		headView.setRightText("认证手机变更申请单");
		headView.setReplyText("提交");
		headView.setCommentClickListener(clickListener);
	}
	
	/**
	 * This field is initialised when the activity is constructed, before onCreate runs, so it is
	 * already set when the header registers it.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String model = Build.MODEL;
			// The number is sent exactly as typed, including an empty field.
			app.getAfinalClient().addAuthPhoneApply(app.getUserNo(), app.getEnterpriseNo(), PhoneTools.getDeviceId(ApplyMobileAuthActivity.this), model, phoneInput.getText().toString(), new HttpCallBack() {
				
				@Override
				public void onResult(Object result, boolean isErr, String errMsg) {
					dismissProgress();
					// dismissProgress runs first. The isFinishing check then stops toasts and
					// finish() from acting on a screen that is already closing.
					if(!isFinishing()) {
						if(isErr) {
							showShortToast("设置失败");
							return;
						}
						ResultInfo info = (ResultInfo) result;
						if(info.isSuccess()) {
							showShortToast("申请成功");
							// RESULT_OK lets the caller tell that the request was accepted.
							setResult(RESULT_OK);
							finish();
						} else if(info.hasErrorMsg()) {
							// When the server supplies a message it is shown in place of the
							// generic failure text.
							showShortToast(info.getMessage());
						} else {
							showShortToast("申请失败");
						}
					}
				}
				
				@Override
				public void onStart() {
					showProgress(0);
				}

				@Override
				public void onFailure() {
				}
			});
		}
	};

	
}
