/*
 * Handles one check-in or check-out. onCreate reads the extras, starts location and queries the
 * device's phone-auth status; any status other than 1 opens MobileAuthActivity, and an OK result
 * from it closes this screen. submit needs a location fix, then submits at once or first uploads
 * the photos with UpLoadThread and passes its uploadResult to addCheckin. Success deletes the
 * cached photos and returns result 99. onDestroy unregisters the location listener and stops the
 * client.
 */
package cn.oa.android.app.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.common.UpLoadThread;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.PhoneTools;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到、签退：定位后可拍照、填备注，照片上传后提交考勤记录，成功以结果码99返回。
 * 进入时先查询本机的手机认证状态，未认证或非认证手机转到 MobileAuthActivity。
 */
public class NewCheckActivity extends BaseActivity {
	/**
	 * 0 means check-in and any other value check-out, for both labels and the request.
	 */
	int checkType;
	String checkDate, ruleId, checkId;
	double latitude, longitude;
	String address;
	boolean located;
	TextView addressView;
	EditText remarkEdit;
	LinearLayout attachLayout;
	List<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
	/**
	 * The index given to the next added attachment; it is increased after each one.
	 */
	int attachCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_check);
		Intent intent = getIntent();
		checkType = intent.getIntExtra("checkType", 0);
		checkDate = intent.getStringExtra("checkDate");
		ruleId = intent.getStringExtra("ruleId");
		checkId = intent.getStringExtra("checkId");
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.head_view);
		headView.clearReplyIcon();
		headView.setReplyText("提交");
		headView.setRightText(checkType == 0 ? "签到" : "签退");
		headView.setCommentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		((TextView) findViewById(R.id.check_time)).setText((checkType == 0 ? "上班时间 " : "下班时间 ")
				+ new SimpleDateFormat("HH:mm").format(intent.getLongExtra("checkTime", 0)));
		addressView = (TextView) findViewById(R.id.address);
		addressView.setText("正在定位...");
		remarkEdit = (EditText) findViewById(R.id.remark);
		attachLayout = (LinearLayout) findViewById(R.id.attachment_layout);
		// Photos come back with request code 1, the second branch of onActivityResult.
		findViewById(R.id.photo).setOnClickListener(new BtnPhotoOnClick(this, 1, attachList, false));

		// The listener is registered before the client starts, so the first fix reaches it.
		app.requestLocation(locationListener);
		app.locationClient.start();
		checkPhone();
	}

	/**
	 * authstatus：1 本机是认证手机；0 尚无认证手机；2 非认证手机；3 认证手机变更审核中
	 */
	private void checkPhone() {
		app.getAfinalClient().getCheckinCategoryInfo(app.getUserNo(), app.getEnterpriseNo(), checkId,
				PhoneTools.getDeviceId(this), ruleId, checkType, new HttpCallBack() {
					@Override
					public void onResult(Object result, boolean isError, String msg) {
						// An error response leaves the check-in open without the auth check.
						if (isFinishing() || isError) {
							return;
						}
						try {
							int status = new JSONObject(result.toString()).getJSONObject("content").getInt("authstatus");
							if (status != 1) {
								Intent intent = new Intent(NewCheckActivity.this, MobileAuthActivity.class);
								// Status 2 is sent as type 1; statuses 0 and 3 are passed
								// unchanged, so 3 opens type 3.
								intent.putExtra("type", status == 2 ? 1 : status);
								startActivityForResult(intent, 2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
					}
				});
	}

	BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (isFinishing()) {
				return;
			}
			// Each fix overwrites the last one; submit uses the latest fix received.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			address = location.getAddrStr();
			located = true;
			addressView.setText(address);
		}
	};

	final void submit() {
		// located is set only by the location listener, so submitting before the first fix just
		// shows a toast.
		if (!located) {
			showShortToast("正在定位,请稍候");
			return;
		}
		if (attachList.isEmpty()) {
			addCheckin("");
		} else {
			new UpLoadThread(this, attachList, address) {
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// Submission waits for the photo upload to end and sends what the upload
					// produced as the attachment string.
					addCheckin(uploadResult);
				}
			}.execute();
		}
	}

	final void addCheckin(String attachments) {
		app.getAfinalClient().addAttendCheckin(app.getUserNo(), app.getEnterpriseNo(), checkType, checkDate, ruleId,
				latitude, longitude, address, remarkEdit.getText().toString().trim(), PhoneTools.getDeviceId(this),
				attachments, new HttpCallBack() {
					@Override
					public void onResult(Object result, boolean isError, String msg) {
						if (isFinishing()) {
							return;
						}
						dismissProgress();
						ResultInfo info = (ResultInfo) result;
						if (isError) {
							showShortToast(msg);
						} else if (info.isSuccess()) {
							showShortToast(checkType == 0 ? "签到成功" : "签退成功");
							// Cached photos are deleted only on success, so a failed submission
							// can be retried with the same photos.
							FileUtils.deleteAttCachePic(attachList);
							setResult(99);
							finish();
						} else {
							// Uses the server's message when there is one, otherwise a generic
							// failure text.
							showShortToast(info.hasErrorMsg() ? info.getMessage() : "提交失败");
						}
					}

					@Override
					public void onFailure() {
						showProgress("正在提交");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 非认证手机选择"取消考勤"
		if (requestCode == 2 && resultCode == RESULT_OK) {
			finish();
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			attachCount = FileUtils.addAttachment(attachLayout, 1, this, attachList, attachCount, data, null);
			attachCount++;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed before the client stops, so no fix arrives after destruction.
		app.locationClient.unRegisterLocationListener(locationListener);
		app.locationClient.stop();
	}
}
