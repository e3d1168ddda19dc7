/*
 * Fetches the user's permission data for an enterprise, stores it in LoginConfig, finishes login
 * bookkeeping and then routes to the main screen or the announcement screen. requestPermission
 * sends the last stored update stamp, validates and saves the returned JSON, then calls
 * hasOfficialAnnouncement to choose the next screen. The supplied intent is reused as the
 * navigation intent. The caller's callback receives the permission result, with error and msg
 * possibly rewritten.
 */
package cn.oa.android.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.OfficialAnnouncementActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.SystemMessageService;
import cn.oa.android.app.login.AccountService;
import cn.oa.android.app.login.LoginConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPermissionTask {

	Activity activity;
	int enterpriseNo;
	int userId;
	AfinalClient client;
	MainApp app;
	Intent intent;
	String permissionKey;
	boolean stopSystemService;
	int loginMode;
	boolean autoLogin;

	public GetPermissionTask(Activity activity, int enterpriseNo,
			Intent intent, boolean stopSystemService, boolean autoLogin) {
		super();
		this.activity = activity;
		this.enterpriseNo = enterpriseNo;
		app = (MainApp) activity.getApplication();
		userId = app.getUserNo();
		client = app.getAfinalClient();
		this.intent = intent;
		this.stopSystemService = stopSystemService;
		// loginMode 1 marks an account-and-password login, which makes requestPermission save the
		// enterprise and update the stored account. The two-argument constructor leaves it 0.
		this.loginMode = 1;
		this.autoLogin = autoLogin;
	}

	public GetPermissionTask(Activity activity, Intent intent) {
		super();
		this.activity = activity;
		app = (MainApp) activity.getApplication();
		userId = app.getUserNo();
		// Takes the enterprise already selected in MainApp instead of one passed in.
		enterpriseNo = app.getEnterpriseNo();
		client = app.getAfinalClient();
		this.intent = intent;
	}

	public final void requestPermission(final HttpCallBack callBack) {
		// The key is per user and enterprise; for example, user 12 and enterprise 3 give
		// "12-3-permission".
		permissionKey = userId + "-" + enterpriseNo + "-permission";
		String update = LoginConfig.getPermissionUpdate(activity, permissionKey);
		client.getPermission(userId, enterpriseNo, update, new HttpCallBack() {

			@Override
			public void onStart() {

			}

			@Override
			public final void onResult(Object result, boolean error, String msg) {
				if (!error) {
					String permission = (String) result;
					// Drops any text before the first "{"; for "ok{...}" the start is 2, leaving
					// "{...}". A string that already starts with "{" or has none is kept whole.
					int start = permission.indexOf("{");
					if (start > 0) {
						permission = permission.substring(start);
					}
					// A user not joined to the enterprise turns the result into an error and skips
					// all saving and navigation.
					if (!PhoneTools.checkUserIsJoin(permission)) {
						error = true;
						msg = "您没有权限登录，请联系管理员";
					} else {
						LoginConfig.setPermission(activity, permission);
						try {
							JSONObject json;
							json = new JSONObject(permission);

							if (json.has("content")) {
								JSONObject content = json
										.getJSONObject("content");
								// The server's nowtime becomes the update stamp sent on the next
								// request with this key.
								String updateTime = content
										.getString("nowtime");
								LoginConfig.setPermissionUpadte(activity,
										permissionKey, updateTime);
								String propertyName;
								if (content.has("propertyname")) {
									propertyName = content
											.getString("propertyname");
								} else {
									propertyName = "公司";
								}
								LoginConfig.setPropertyName(activity,
										propertyName);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached even when the JSON could not be parsed above, since that error
						// is only printed.
						if (loginMode == 1) {// 用
												// 帐号
												// 密码的方式登录
							LoginConfig.setEnterpriseNo(activity, enterpriseNo);
							app.setEnterpriseNo(enterpriseNo);

							AccountService dbService = new AccountService(
									activity);
							dbService.updateEnterprise(LoginConfig
									.getAccount(activity), enterpriseNo,
									autoLogin);
							// stopSystemService stops SystemMessageService after the enterprise
							// has been stored.
							if (stopSystemService) {
								activity.stopService(new Intent(activity.getApplicationContext(), SystemMessageService.class));
							}
						}

						LoginConfig.setOnline(activity, true);

						client.hasOfficialAnnouncement(userId, enterpriseNo,
								new HttpCallBack() {

									@Override
									public void onStart() {

									}

									@Override
									public void onResult(Object obj,
											boolean error, String msg) {
										// A failed announcement check and return code 1010 both go
										// to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finish
										// this activity. Any other result opens
										// OfficialAnnouncementActivity and leaves this activity
										// running.
										if (error) {
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.setClass(activity,
													MainActivity.class);
											Toast.makeText(
													activity,
													"登录成功:"
															+ app.getEnterpriseInfo().name,
													Toast.LENGTH_SHORT).show();
											activity.startActivity(intent);
											activity.finish();
											activity.overridePendingTransition(
													R.anim.push_forward_in,
													R.anim.push_forward_out);
										} else {
											ResultInfo resultInfo = (ResultInfo) obj;
											if (resultInfo.getReturncode() == 1010) {// 无公告权限
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.setClass(activity,
														MainActivity.class);
												Toast.makeText(
														activity,
														"登录成功:"
																+ app.getEnterpriseInfo().name,
														Toast.LENGTH_SHORT)
														.show();
												activity.startActivity(intent);
												activity.finish();
												activity.overridePendingTransition(
														R.anim.push_forward_in,
														R.anim.push_forward_out);
											} else {// 进入公告界面
												intent.setClass(
														activity,
														OfficialAnnouncementActivity.class);
												activity.startActivity(intent);
											}
										}
									}

									@Override
									public void onFailure() {

									}
								});

					}
				} else {
					msg = activity.getString(R.string.request_failed);
				}
				// Runs right after the announcement request is issued, alike for success, rejected
				// users and failed requests.
				callBack.onResult(result, error, msg);

			}

			@Override
			public final void onFailure() {
				callBack.onFailure();

			}
		});

	}
}
