/*
 * Acts as a short-lived entry point that reads a "goto" extra naming a module, checks whether the
 * user may open it, and forwards to the matching screen before finishing itself. The availability
 * and permission checks come first and set canEnter, and only then is the stored account looked
 * up. A saved auto-login account that has not expired restores session data into MainApp and opens
 * MainActivity with the same goto value. An expired account goes through LoginActivity with that
 * value, and with no usable saved login the module's own screen opens directly.
 */
package cn.oa.android.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import cn.oa.android.api.types.Account;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.login.AccountService;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.plan.NewPlanActivity;
import cn.oa.android.app.pms.SentPmsActivity;
import cn.oa.android.app.report.NewReportActivity;
import cn.oa.android.app.tasksmanage.NewTaskActivity;
import cn.oa.android.app.teleconference.NewTelActivity;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class WidgetEnter extends BaseActivity
{

	/**
	 * Becomes true only when the requested module passed its checks; an unrecognised goto value
	 * leaves it false, so nothing is started and no message is shown.
	 */
	private boolean canEnter = false;

	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// MobileProbe is only called on API level 8 and above; onResume and onPause use the same
		// guard.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}

		Intent intent = getIntent();
		String gotoModule = intent.getStringExtra("goto");
		if (gotoModule.equals("tel_meeting"))
		{

			// A conference needs the feature to be available and also needs create permission;
			// each failing check shows its own toast.
			if(UserPermission.isTelConferenceAvailable(this))
			{
				if(UserPermission.hasCreatePermission(this, AppModule.Module.TELCONFERENCE))
				{
					canEnter = true;
				}
				else
				{
					Toast.makeText(this, R.string.msg_nopermission, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.msg_notavailable, Toast.LENGTH_SHORT).show();
			}
		}

		// Contacts and new messages are allowed without any permission check.
		if (gotoModule.equals("contact"))
		{
			canEnter = true;
		}

		if (gotoModule.equals("newpms"))
		{
			canEnter = true;
		}

		if (gotoModule.equals("newtask"))
		{
			if(UserPermission.hasCreatePermission(this, AppModule.Module.TASK))
			{
				canEnter = true;
			}
			else
			{
				Toast.makeText(this, R.string.msg_nopermission, Toast.LENGTH_SHORT).show();
			}
		}

		if (gotoModule.equals("newplan"))
		{
			if(UserPermission.hasCreatePermission(this, AppModule.Module.PLAN))
			{
				canEnter = true;
			}
			else
			{
				Toast.makeText(this, R.string.msg_nopermission, Toast.LENGTH_SHORT).show();
			}
		}

		if (gotoModule.equals("newreport"))
		{
			if(UserPermission.hasCreatePermission(this, AppModule.Module.REPORT))
			{
				canEnter = true;
			}
			else
			{
				Toast.makeText(this, R.string.msg_nopermission, Toast.LENGTH_SHORT).show();
			}
		}

		if (canEnter)
		{
			String lastAccount;
			lastAccount = LoginConfig.getAccount(this);
			AccountService accountService = new AccountService(this);
			Account account = accountService.getAccount(lastAccount);

			//如果已经登陆
			if (account != null && account.autoLogin)
			{

				// expiredtime is compared with the current time in milliseconds; once it is passed
				// the user must log in again, and goto is handed on so login can continue to the
				// module.
				if (System.currentTimeMillis() > account.expiredtime)
				{
					Intent loginIntent = new Intent(this, LoginActivity.class);
					loginIntent.putExtra("goto", gotoModule);
					startActivity(loginIntent);
					WidgetEnter.this.overridePendingTransition(R.anim.main_enter,
							R.anim.main_exit);
				} else
				{

					// The saved user, the enterprise number and the API URL are put back into the
					// application object before MainActivity starts with loginstatus 1 and the
					// goto value.
					UserInfo userInfo = LoginConfig.getUser(this);
					((MainApp)getApplication()).setUserInfo(userInfo);

					int enterpriseNo = LoginConfig.getEnterpriseNo(this);
					((MainApp)getApplication()).setEnterpriseNo(enterpriseNo);

					MainApp app = ((MainApp)getApplication());
					String url = app.getApiUrl();
					app.updateApiUrl(url);

					Intent mainIntent = new Intent(WidgetEnter.this,
							MainActivity.class);
					mainIntent.putExtra("loginstatus", 1);
					mainIntent.putExtra("goto", gotoModule);
					startActivity(mainIntent);
				}
			} else
			{
				//还未登陆直接进入相应的页面

				if (gotoModule != null)
				{

					// Without a usable saved login, each module opens its own screen directly with
					// no MainActivity in between; contacts are opened with fromMain set to 1.
					if (gotoModule.equals("tel_meeting"))
					{
						Intent confIntent = new Intent();
						confIntent.setClass(WidgetEnter.this, NewTelActivity.class);
						startActivity(confIntent);
						WidgetEnter.this.overridePendingTransition(R.anim.main_enter,
								R.anim.main_exit);
					}
					if (gotoModule.equals("contact"))
					{
						Intent contact = new Intent();
						contact.setClass(WidgetEnter.this, ColleagueBaseActivity.class);
						contact.putExtra("fromMain",1);
						startActivity(contact);
						WidgetEnter.this.overridePendingTransition(R.anim.main_enter,
								R.anim.main_exit);
					}
					if (gotoModule.equals("newpms"))
					{
						Intent contact = new Intent();
						contact.setClass(WidgetEnter.this, SentPmsActivity.class);
						startActivity(contact);
						WidgetEnter.this.overridePendingTransition(R.anim.main_enter,
								R.anim.main_exit);
					}
					if (gotoModule.equals("newtask"))
					{
						Intent contact = new Intent();
						contact.setClass(WidgetEnter.this, NewTaskActivity.class);
						startActivity(contact);
						WidgetEnter.this.overridePendingTransition(R.anim.main_enter,
								R.anim.main_exit);
					}
					if (gotoModule.equals("newplan"))
					{
						Intent contact = new Intent();
						contact.setClass(WidgetEnter.this, NewPlanActivity.class);
						startActivity(contact);
						WidgetEnter.this.overridePendingTransition(R.anim.main_enter,
								R.anim.main_exit);
					}
					if (gotoModule.equals("newreport"))
					{
						Intent contact = new Intent();
						contact.setClass(WidgetEnter.this, NewReportActivity.class);
						startActivity(contact);
						WidgetEnter.this.overridePendingTransition(R.anim.main_enter,
								R.anim.main_exit);
					}
				}

			}
		}
		// finish runs on every path, including denied or unknown modules, so this activity never
		// stays on screen.
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

}
