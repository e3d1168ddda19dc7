/*
 * Handles the delete entry of the event detail's popup panel. A click opens a confirm dialog;
 * cancelling only dismisses it, while confirming sends a delete request for the activity's
 * activeId with the app's user and enterprise numbers. onFailure builds the activity's shared
 * deleteProgress dialog once and shows it, and onResult dismisses it, then shows the error
 * message, a failure toast or a success toast. On success the activity finishes with result code
 * 199, which its caller reads as a completed delete.
 */
package cn.oa.android.app.active;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;

class ActiveDetailActivity$delActiveOnClickListener implements
		View.OnClickListener {
	/**
	 * The detail screen whose ids, app client, progress dialog and result this listener uses.
	 */
	final ActiveDetailActivity activity;
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				activity);
		builder.setMessage("确认删除吗？")
				.setTitle("提示")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									int id) {
								// activeId is sent as a string; user and enterprise numbers come
								// from the shared app object.
								activity.app.getAfinalClient().deleteActivity(
										activity.app.getUserNo(),
										activity.app.getEnterpriseNo(),
										String.valueOf(activity.activeId),
										new HttpCallBack() {

											@Override
											public final void onResult(
													final Object result,
													final boolean isError,
													final String msg) {
												// Skips all UI work once the activity is finishing,
												// so no toast or dialog call is made on a closing
												// screen.
												if (!activity.isFinishing()) {
													try {
														// Dialog.dismiss can throw IllegalArgumentException
														// when the dialog's window is no longer attached; it
														// is ignored so the result is still reported.
														activity.deleteProgress
																.dismiss();
													} catch (IllegalArgumentException e) {

													}
													if (isError) {
														Toast.makeText(activity,
																msg,
																Toast.LENGTH_SHORT)
																.show();
													} else if (!((ResultInfo) result).isSuccess()) {
														Toast.makeText(activity,
																"删除失败",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														Toast.makeText(
																activity,
																"删除成功",
																Toast.LENGTH_SHORT)
																.show();
														activity.setResult(199);
														activity.finish();

													}
												}
											}

											@Override
											public void onFailure() {
												// The dialog is created only once and kept on the
												// activity, so later calls reuse it.
												if (activity.deleteProgress == null) {
													activity.deleteProgress = new ProgressDialog(
															activity);
													activity.deleteProgress
															.setMessage("数据删除中...");
													activity.deleteProgress
															.setIndeterminate(true);
													activity.deleteProgress
															.setCancelable(true);
												}
												activity.deleteProgress.show();
											}
										});
								// The confirm dialog closes right away; the request continues in
								// the background.
								dialog.dismiss();
							}
						});
		builder.create().show();

	}

	ActiveDetailActivity$delActiveOnClickListener(ActiveDetailActivity detailActivity) {
		activity = detailActivity;
	}

}
