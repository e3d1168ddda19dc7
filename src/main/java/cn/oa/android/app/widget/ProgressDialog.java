/*
 * Wraps a platform progress dialog for one Activity and skips any show or dismiss while that
 * activity is finishing. The text variants reuse one dialog and create it again if it is null.
 * showIfNetworkAvailable shows the dialog only when the network check passes, and otherwise shows
 * a settings dialog instead. showByType("pic") replaces the dialog with a custom upload layout,
 * and updateCount and updateProgress write into that layout's views, so they can only be used
 * after it.
 */
package cn.oa.android.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.R;
import cn.oa.android.util.PhoneTools;

/** 对ProgressDialog进行封装*/
public class ProgressDialog {
	private android.app.ProgressDialog dialog;
	private Activity activity;
	private ProgressBar progressBar;
	private TextView percentText;
	private TextView progressCountText;
	
	public ProgressDialog(Activity activity) {
		this.activity = activity;
		dialog = new android.app.ProgressDialog(activity);
	}
	public ProgressDialog(Context context) {
		// The context must be an Activity, since it is cast to one.
		this.activity = (Activity)context;
		dialog = new android.app.ProgressDialog(context);
	}

	/**
	 * 显示消息
	 * @param stringId 字符串资源ID
	 */
	public final void showMessage(int stringId) {
		if (!activity.isFinishing()) {
			dialog.setMessage(activity.getString(stringId));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	/**
	 * 显示带标题的消息
	 * @param titleId 字符串资源标题ID
	 * @param messageId 字符串资源消息ID
	 */
	public final void showTitledMessage(int titleId, int messageId) {
		if (!activity.isFinishing()) {
			if (dialog == null)
				dialog = new android.app.ProgressDialog(activity);
			dialog.setTitle(titleId);
			dialog.setMessage(activity.getString(messageId));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
	/**
	 * 有网络就显示
	 * @param message 显示的消息，为Integer时显示默认的提示文字，否则显示该字符串
	 * @return 返回是否有网络
	 */
	public final boolean showIfNetworkAvailable(Object message) {
		boolean isAvailable = true;
		String str = null;
		if (!PhoneTools.isNetAvailable(activity)) {
			MyDialog.showDialogSetting(activity, R.string.title_error,
					R.string.error_net_unavailable,
					MyDialog.settingListener(activity), null);
			isAvailable = false;
		} else {
			// Any Integer selects the same default text and its value is not read; any other value
			// is cast to String.
			if (message instanceof Integer) {
				str = this.activity.getString(R.string.submitting_attempt_login);
			} else {
				str = (String) message;
			}
			showDialog(str);
		}
		return isAvailable;
	}
  
	/**
	 * 显示字符串文本
	 * @param msg 要显示的文本
	 */
	private void showDialog(String msg) {
		if (!this.activity.isFinishing()) {
			if (this.dialog == null) {
				this.dialog = new android.app.ProgressDialog(this.activity);
			}
			this.dialog.setMessage(msg);
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.show();
		}
	}
	/**
	 * 显示带标题的字符串
	 * @param title 标题
	 * @param message 信息
	  */
	public final void showTitledMessage(String title, String message) {
		if (!activity.isFinishing()) {
			if (dialog == null)
				dialog = new android.app.ProgressDialog(activity);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
	/**
	 * 监听器
	 * @param cancelListener 
	 */
	public final void setOnCancelListener(
			DialogInterface.OnCancelListener cancelListener) {
		// Applies only to the current dialog. showByType replaces the dialog, so a listener set
		// before that is not carried over.
		dialog.setOnCancelListener(cancelListener);
	}
	
	/**
	 * 解除Dialog
	 */
	public final void dismiss(){
		// IllegalArgumentException and BadTokenException from the window manager are caught and
		// printed rather than passed to the caller.
		if (!activity.isFinishing() && dialog != null	&& dialog.isShowing()) {
			try {
				dialog.dismiss();
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}catch (WindowManager.BadTokenException e){
				e.printStackTrace();
			}
		}
	}

	public final void showByType(String type) {
		if("pic".equals(type)){
			// The old dialog is closed before the field is pointed at the new styled one.
			dismiss();
			dialog=new android.app.ProgressDialog(activity, R.style.MyUploadDialog); //自定义样式
			dialog.show();
			// Content is set after show. Then the upload section is made visible, the other
			// section hidden, and the progress views kept in fields for the update methods.
			dialog.setContentView(R.layout.dialog_upload);
			dialog.setCanceledOnTouchOutside(false);
			LinearLayout picLayout=(LinearLayout) dialog.findViewById(R.id.dialog_upload_pic);
			RelativeLayout otherLayout=(RelativeLayout) dialog.findViewById(R.id.dialog_upload_other);
			picLayout.setVisibility(View.VISIBLE);
			otherLayout.setVisibility(View.GONE);
			RelativeLayout rl=(RelativeLayout) dialog.findViewById(R.id.rl);
			rl.setBackgroundResource(Skin.uploadDialogTitleBackground);
			dialog.setCancelable(true);
			TextView text=(TextView) dialog.findViewById(R.id.dialog_upload_title); 
			text.setText(R.string.dialog_upload_pic);
			percentText=(TextView) dialog.findViewById(R.id.pgStatus);
			percentText.setText("( 0% )");
			progressCountText=(TextView) dialog.findViewById(R.id.dialog_upload_pic_size);
			progressBar=(ProgressBar) dialog.findViewById(R.id.dialog_upload_progressbar);
		}
	}
	
	/**
	 * 进度更新进度
	 * @param uploaded 已上传的
	 * @param total 总长度
	 */
	public final void updateCount(int uploaded, int total) {
		// Shows the counts as uploaded/total, for example 3/10.
		progressCountText.setText(uploaded+"/"+total);
	}
	
	/**
	 * 更新进度
	 * @param current  当前进度
	 */
	public final void updateProgress(Integer[] current) {
		// Only the first array element is used: [42] sets the bar to 42 and the label to (42%).
		progressBar.setProgress(current[0]);
		percentText.setText("("+current[0]+"%)");
	}

}
