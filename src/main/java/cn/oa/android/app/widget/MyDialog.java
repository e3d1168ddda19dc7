package cn.oa.android.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import cn.oa.android.app.R;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.util.ExplainServerInfoUtil;

/**
 * The app's dialogs: a short message over a screen, confirm dialogs with listeners, error dialogs
 * that close the screen, and one progress dialog for long jobs.
 */
public class MyDialog {
	/** Server time of the last login, read once by the home screen's clock check. */
	public static String defaultText;
	/** The confirm button of the last confirm dialog. */
	public static View confirmLayout;
	private static android.app.ProgressDialog progressDialog;

	private OnComfirm_layListener confirmListener;
	private OnCancle_layListener cancelListener;

	public interface OnComfirm_layListener {
		void onConfirm();
	}

	public interface OnCancle_layListener {
		void onCancel();
	}

	/**
	 * Shows the message over the anchor's screen for two seconds, or as a toast when there is no
	 * shown screen to anchor it to.
	 */
	public static void ShowDialog(Context context, View anchor, String msg) {
		if (anchor == null && context instanceof Activity) {
			anchor = ((Activity) context).getWindow().getDecorView();
		}
		if (anchor == null || anchor.getWindowToken() == null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(0xFFFFFFFF);
		text.setTextSize(16);
		text.setPadding(30, 20, 30, 20);
		text.setBackgroundColor(0xCC000000);
		final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		text.postDelayed(new Runnable() {
			public void run() {
				if (popup.isShowing()) {
					popup.dismiss();
				}
			}
		}, 2000);
	}

	public static void showDialog(Context context, int title, int msg,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", ok).setNegativeButton("取消", cancel).show();
	}

	/**
	 * Asks to open the network settings; ok is usually settingListener.
	 */
	public static void showDialogSetting(Context context, int title, int msg,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("设置", ok).setNegativeButton("取消", cancel).show();
	}

	public static DialogInterface.OnClickListener settingListener(final Activity activity) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		};
	}

	/**
	 * The version notes, shown once after an update: closing them stops them showing again.
	 */
	public static void showAboutDialog(Activity activity) {
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(activity).setTitle("关于")
				.setMessage(activity.getString(R.string.app_name) + " V" + version)
				.setPositiveButton("确定", null).show();
		LoginConfig.setShowUpdateInfo(activity, false);
	}

	/** The server's error text for errorCode; OK closes the screen. */
	public static void goBackDialog(Activity activity, int errorCode) {
		goBackDialog(activity, ExplainServerInfoUtil.parseReturncode(errorCode));
	}

	public static void goBackDialog(final Activity activity, String msg) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/** "1,2,3" gives [1, 2, 3]; empty parts are left out. */
	public static ArrayList<String> subID(String ids) {
		ArrayList<String> list = new ArrayList<String>();
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (id.trim().length() > 0) {
					list.add(id.trim());
				}
			}
		}
		return list;
	}

	/**
	 * A single button when cancelText is empty. The listeners may be set after this call.
	 */
	public void showConfirm(Context context, String title, String msg, String okText, String cancelText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (confirmListener != null) {
							confirmListener.onConfirm();
						}
					}
				});
		if (!TextUtils.isEmpty(cancelText)) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (cancelListener != null) {
						cancelListener.onCancel();
					}
				}
			});
		}
		confirmLayout = builder.show().getButton(DialogInterface.BUTTON_POSITIVE);
	}

	public void showDialog(Context context, String title, String msg, String okText) {
		showConfirm(context, title, msg, okText, null);
	}

	public void setOnConfirmListener(OnComfirm_layListener listener) {
		confirmListener = listener;
	}

	public void setOnCancelListener(OnCancle_layListener listener) {
		cancelListener = listener;
	}

	/** kind names the job; the dialog is one for the whole app. */
	public static void ShowProgressDialog(Activity activity, View anchor, String kind) {
		cancel_Dialog();
		progressDialog = new android.app.ProgressDialog(activity);
		progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("");
		progressDialog.show();
	}

	/** Starts the next step of the job (an upload unless another label follows) at 0 of 100. */
	public static void setChangeDialog() {
		if (progressDialog != null) {
			progressDialog.setMax(100);
			progressDialog.setProgress(0);
			progressDialog.setMessage("上传中...");
		}
	}

	public static void setProgressText_down() {
		if (progressDialog != null) {
			progressDialog.setMessage("下载中...");
		}
	}

	/** Shows "current/total" files under the bar. */
	public static void setProgressText(int current, int total) {
		if (progressDialog != null) {
			progressDialog.setProgressNumberFormat(current + "/" + total);
		}
	}

	public static void setProgressMax(int max, String label) {
		if (progressDialog != null) {
			progressDialog.setMax(max);
			progressDialog.setMessage(label);
		}
	}

	public static void UpdateProgressDialog(int progress) {
		if (progressDialog != null) {
			progressDialog.setProgress(progress);
		}
	}

	public static void cancel_Dialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
