/*
 * Shows the splash screen and chooses between automatic login and the login screen. It first
 * finishes itself when the app's task already holds more than one activity. Otherwise it loads the
 * stored account and, after a two-second delay, opens LoginActivity unless auto-login is on, the
 * account has not expired and the saved enterprise allows login. In that case it primes MainApp
 * with the saved user and enterprise and logs in through the API client. A successful login that
 * still lists the saved enterprise hands off to GetPermissionTask; an error or a missing
 * enterprise opens LoginActivity at once.
 */
package cn.oa.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Account;
import cn.oa.android.api.types.EnterpriseInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.login.AccountService;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.GetPermissionTask;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SplashScreenActivity extends Activity {
	private static final String TAG = SplashScreenActivity.class.getSimpleName();
	private ImageView splashImage;
	private ImageView splashOverlay;
	private ImageView splashFooter;
	/**
	 * Stored account looked up by the saved login name; null sends the user to the login screen.
	 */
	Account account;
	/**
	 * Cleared only when the server's enterprise list contains the enterprise of the last login.
	 */
	boolean enterpriseMissing = true;
	/**
	 * Only set on the auto-login path.
	 */
	MainApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT > 7)
			MobileProbe.onCreate(this);
		ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		List<RunningTaskInfo> rtis = am
				.getRunningTasks(1024);
		// Close the splash when the app's task already holds other activities
		boolean isLoginActivity = true;
		if (!rtis.isEmpty()) {
			String pkgname = this.getPackageName();
			int count = rtis.size();
			for (int i = 0; i < count; i++) {
				RunningTaskInfo rti = rtis.get(i);
				// Only the first task whose base activity is in this package is checked. For
				// example, numActivities 3 means the app is already open, so the splash finishes;
				// with 1 activity it stays.
				if (pkgname.equals(rti.baseActivity.getPackageName())) {
					if (rti.numActivities != 1) {
						isLoginActivity = false;
					}
					break;
				}
			}
		}
		if (!isLoginActivity) {
			this.finish();
		} else {
			getWindow().setFormat(PixelFormat.RGBA_8888);

			setContentView(R.layout.activity_splash_screen);

			splashImage = (ImageView) findViewById(R.id.splash_screen);
			splashOverlay = (ImageView) findViewById(R.id.splash_screen_overlay);
			splashFooter = (ImageView) findViewById(R.id.splash_logo);

			// Client type 1 shows the overlay and footer over the splash image; any other type
			// hides the footer and shows the overlay only for client type 8.
			if (AppSettings.getMobileclientType() == 1) {
				AppSettings.setViewTypeImg("splash", splashImage, this);
				splashOverlay.setBackgroundResource(R.drawable.cnzz_splash);
				splashOverlay.setVisibility(View.VISIBLE);
				splashFooter.setVisibility(View.VISIBLE);
			} else {
				AppSettings.setViewTypeImg("splash", splashImage, this);
				splashOverlay.setVisibility(View.GONE);
				if (AppSettings.getClientType() == 8) {
					splashOverlay.setBackgroundResource(R.drawable.eval_splash);
					splashOverlay.setVisibility(View.VISIBLE);

				}
				splashFooter.setVisibility(View.GONE);
			}
			// Client type 8 then hides every splash view, overriding the choices just made.
			if (AppSettings.getClientType() == 8) {
				splashImage.setVisibility(View.GONE);
				splashOverlay.setVisibility(View.GONE);
				splashFooter.setVisibility(View.GONE);
				findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				findViewById(R.id.wallpaper).setVisibility(View.GONE);
			}
			String account = LoginConfig.getAccount(this);
			AccountService service = new AccountService(this);
			this.account = service.getAccount(account);

			System.out.println(TAG + " acc:" + this.account);
			// Each failed check below falls back to goToLogin, which waits two seconds before
			// leaving.
			if (this.account == null || !this.account.autoLogin) {
				goToLogin();
			} else {
				// expiredtime is compared as epoch milliseconds; getTimeInMillis gives the same
				// instant whatever the locale.
				long curtime = Calendar.getInstance(Locale.CHINA)
						.getTimeInMillis();
				System.out.println(TAG +" curtime:" + curtime +" expiredtime:" + this.account.expiredtime);
				if (curtime > this.account.expiredtime) {
					goToLogin();
				} else {
					UserInfo userInfo = LoginConfig.getUser(this);
					final int enterpriseNo = LoginConfig.getEnterpriseNo(this);
					EnterpriseInfo enterpriseInfo = userInfo
							.getEnterpriseInfo(enterpriseNo);
					if (!enterpriseInfo.isCanlogin()) {
						goToLogin();
					} else {
						// The saved user and enterprise are installed in MainApp, and the API URL
						// is refreshed, before the login request is sent.
						app = (MainApp) getApplication();
						app.setUserInfo(userInfo);
						app.setEnterpriseNo(enterpriseNo);
						app.updateApiUrl(app.getApiUrl());
						app.getAfinalClient().login(
								this.account.account,
								this.account.password,
								((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
										.getDeviceId(), new HttpCallBack() {

									@Override
									public void onStart() {

									}

									@Override
									public void onResult(Object result,
											boolean hasError, String msg) {
										// On error the toast is shown and control falls through to
										// opening LoginActivity without the goToLogin delay.
										if (hasError)
											Toast.makeText(
													SplashScreenActivity.this,
													msg,
													Toast.LENGTH_LONG)
													.show();
										else {
											// The returned user replaces the saved one in both
											// LoginConfig and MainApp before enterprises are
											// matched.
											UserInfo user = (UserInfo) result;
											LoginConfig.setUser(
													SplashScreenActivity.this, user);
											app.setUserInfo(user);
											// Re-enters the enterprise of the last login, the one
											// checked above.
											for (EnterpriseInfo info : user.enterprises) {
												if (info.enterpriseno == enterpriseNo) {
													LoginConfig
															.setEnterpriseNo(
																	SplashScreenActivity.this,
																	info.enterpriseno);
													app.setEnterpriseNo(info.enterpriseno);
													app.updateApiUrl(info
															.getApi());
													// Clearing the flag makes the check after the loop
													// return, so LoginActivity is not opened here; the
													// permission task is given newintent carrying
													// loginstatus 1.
													enterpriseMissing = false;
													TaskService.checkIsNeedService(getApplicationContext(), app);
													Intent newintent = new Intent();
				           					    	   	  newintent.putExtra("loginstatus", 1);
				           					    	   	  
				           					    	   	  GetPermissionTask getPermissionTask = new GetPermissionTask(SplashScreenActivity.this, newintent);
				           					    	   	  getPermissionTask.requestPermission(new HttpCallBack() {
																	  
																	  @Override
							           								  public void onStart() {
							           							
							           								  }
							           								  
							           								  @Override
							           								  public void onResult(Object result,boolean isSucess, String msg) {
							           									 // Only a successful result shows the dialog, with
							           									 // msg, inside error_layout; unsuccessful results and
							           									 // onFailure do nothing in this screen.
							           									 if (isSucess) {			           			        					    			  
								           			        				  MyDialog.ShowDialog(SplashScreenActivity.this, SplashScreenActivity.this.findViewById(R.id.error_layout), msg);
								           			        			 }
						           								  }

							           								  @Override
							           								  public void onFailure() {

							           								  }
				           								  });
													// Stops at the first enterprise whose number
													// matches, so later duplicates are ignored.
													break;
												}
											}
											if (!enterpriseMissing)
												return;
										}
										// Reached on a login error or when the returned user no
										// longer lists the saved enterprise.
										Intent intent = new Intent();
										intent.setClass(
												SplashScreenActivity.this,
												cn.oa.android.app.login.LoginActivity.class);
										startActivity(intent);
										finish();
										overridePendingTransition(
												R.anim.in_down, R.anim.out_down);
									}

									@Override
									public void onFailure() {

									}
								});
					}
				}
			}
		}

	}

	private void goToLogin() {
		// The Handler is bound to the main thread's looper, since onCreate runs there; the 2000 ms
		// delay keeps the splash visible before LoginActivity opens.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(SplashScreenActivity.this,
						cn.oa.android.app.login.LoginActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_down, R.anim.out_down);
			}
		}, 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7)
			MobileProbe.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7)
			MobileProbe.onPause(this);
	}

}
