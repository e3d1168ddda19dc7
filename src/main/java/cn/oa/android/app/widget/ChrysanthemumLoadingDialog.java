/*
 * Centered loading dialog that shows an animated image. The content is set in the constructor, so
 * the image exists as soon as the dialog is built. The animation starts on a window focus change,
 * once the window is on screen. showIfNetworkAvailable checks the network first and shows a
 * settings prompt instead when it is offline. dismiss is guarded against a finishing activity or a
 * detached window.
 */
package cn.oa.android.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.oa.android.app.R;
import cn.oa.android.util.PhoneTools;

public class ChrysanthemumLoadingDialog extends Dialog {

	private Activity activity;

	public ChrysanthemumLoadingDialog(Activity context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.dialog_chrysanthemum_loading);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		this.activity = context;
	}

	@Override
	public void dismiss() {
		// Dismissing is skipped while the activity finishes or the dialog is hidden; window errors
		// from a detached dialog are printed, not thrown.
		if (!activity.isFinishing() && isShowing()) {
			try {
				super.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView splashImageView = (ImageView) findViewById(R.id.loading_image);
		// The image's background must be an AnimationDrawable, or this cast fails.
		AnimationDrawable splashAnimation = (AnimationDrawable) splashImageView.getBackground();
		splashAnimation.start();
	}

	public final boolean showIfNetworkAvailable() {
		// Offline: shows the network-settings dialog and returns false without showing. Otherwise
		// it returns true even when a finishing activity skipped show.
		if (!PhoneTools.isNetAvailable(activity)) {
			MyDialog.showDialogSetting(activity, R.string.network_unavailable_title, R.string.network_unavailable, MyDialog.settingListener(activity), null);
			return false;
		}
		if (!activity.isFinishing())
			show();
		return true;
	}

}
