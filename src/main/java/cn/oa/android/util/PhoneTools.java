/*
 * Static helpers that query the device and the installed package through Android system services.
 * They cover network state, running services, package version and device id. They also open the
 * dialer and check whether a permission reply shows that the user has joined an enterprise.
 */
package cn.oa.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备与安装包信息
 */
public class PhoneTools {

	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 打开拨号界面并填好号码
	 */
	public static void startDialer(Activity activity, String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; className must be the fully qualified
		// class name to match getClassName.
		for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static String getDeviceId(Context context) {
		// ANDROID_ID is read from Settings.Secure, which needs no phone-state permission.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 权限回复表明用户已加入该企业：returncode 为 1000 且带有 content 对象（各模块权限与人数等都在其中）
	 */
	public static boolean checkUserIsJoin(String permission) {
		try {
			JSONObject json = new JSONObject(permission);
			// Text that cannot be parsed counts as not joined. A missing returncode reads as 0 and
			// is passed to ExplainServerInfoUtil.isSuccess like any other code.
			return ExplainServerInfoUtil.isSuccess(json.optInt("returncode"))
					&& json.optJSONObject("content") != null;
		} catch (JSONException e) {
			return false;
		}
	}
}
