/*
 * Shows a standard info dialog with the activation title and message, whose positive button has a
 * null listener and so only dismisses it.
 */
package cn.oa.android.app.widget;

import android.app.AlertDialog;
import android.content.Context;

import cn.oa.android.app.R;

public class CustomAlertDialog {

	public static void showActiveDialog(Context context) {
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(R.string.dialog_active_title)
		.setMessage(R.string.dialog_active_msg)
		.setPositiveButton(R.string.btn_active,null)
		.show();
	}
}
