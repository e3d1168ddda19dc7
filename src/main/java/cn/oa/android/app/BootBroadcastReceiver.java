/*
 * Handles broadcasts in two ways: the stop action reopens login and ends the process, and any
 * other action starts the system message and email services when they are not already running.
 */
package cn.oa.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.oa.android.app.email.EmailService;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.util.PhoneTools;

/**
 * 全局广播接收器
 * 
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("全局广播" + intent.getAction());

		if ("cn.oa.stopService".equals(intent.getAction())) {
			Intent it = new Intent(context.getApplicationContext(), LoginActivity.class);
			it.putExtra("comefrom", "service");
			// Required because the activity is started from an application context rather than an
			// activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.getApplicationContext().startActivity(it);
			// Ends the whole process right after the login launch is requested.
			System.exit(0);

		} else {
			// Each service is checked by class name, so one that is already running is not started
			// again.
			if (!PhoneTools.isServiceRunning(context, SystemMessageService.class.getName())) {
				context.startService(new Intent(context.getApplicationContext(), SystemMessageService.class));
			}

			if (!PhoneTools.isServiceRunning(context, EmailService.class.getName())) {
				context.startService(new Intent(context, EmailService.class));
			}
		}

	}
}
