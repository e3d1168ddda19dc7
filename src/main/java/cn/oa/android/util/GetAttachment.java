/*
 * Loads a record's attachment list from the server off the main thread and fills container with
 * one row per attachment. doInBackground calls ApiClient.listAttachments with the user, enterprise
 * and attachmentId, and returns null after printing any error. onPostExecute hands the result to
 * showAttachments on the UI thread. Each row's button opens a dialog to download or open the file
 * found at the API base URL plus the attachment's file URL.
 */
package cn.oa.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.LoadFileFromIntenet;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.common.AttImgPreview;
import cn.oa.android.app.filecabinet.AddUtils;
import cn.oa.android.app.widget.MyAttLayout;

import java.io.IOException;

public class GetAttachment extends AsyncTask<Object, Object, Object> {

	String attachmentId;
	Activity activity;
	LinearLayout container;
	MainApp app;

	@Override
	protected Object doInBackground(Object... params) {// 访问网络需要在子线程中访问
		return loadAttachments();
	}

	@Override
	protected void onPostExecute(Object result) {// 当耗时操作结束后返回
		// The cast is unchecked; loadAttachments only returns a Group<AttachmentInfo> or null.
		showAttachments((Group<AttachmentInfo>) result);
	}

	public GetAttachment(String attachmentId, Activity activity,
			LinearLayout container) {
		this.attachmentId = attachmentId;
		this.activity = activity;
		this.container = container;
		// The application object must be a MainApp; it supplies the API client, base URL and user
		// identity.
		app = (MainApp) activity.getApplication();
	}

	private Group<AttachmentInfo> loadAttachments() {
		Group<AttachmentInfo> result = null;
		ApiClient client = app.getApiClient();
		try {
			result = client.listAttachments(app.getUserNo(),
					app.getEnterpriseNo(), attachmentId);
		} catch (ApiError e) {

			e.printStackTrace();
		} catch (ApiException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return result;
	}

	protected void showAttachments(Group<AttachmentInfo> infos) {
		super.onPostExecute(infos);
		// A failed load and an empty list both hide the container.
		if (infos == null || infos.size() == 0) {
			container.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.VISIBLE);
			// Existing rows are cleared first so that repeated runs do not stack duplicate rows.
			container.removeAllViews();
			for (int i = 0; i < infos.size(); i++) {
				final AttachmentInfo info = infos.get(i);
				MyAttLayout layout = new MyAttLayout(activity);
				// The row's delete button is relabelled as a download button and reused as the
				// trigger for the action dialog.
				layout.setDeleteText("下载");
				layout.getRootView().setBackgroundColor(
						activity.getResources().getColor(R.color.attachment_row_bg));
				layout.setName(info.getFilename());
				layout.setSize(info.getFilesize());
				layout.setDeleteListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CharSequence[] items = new CharSequence[] { "下载", "打开",
								"取消" };
						new AlertDialog.Builder(activity)
								.setTitle("附件")
								.setItems(items,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												String path = app.getApiUrl()
														+ info.getFileurl();
												// Item 0 downloads with LoadFileFromIntenet mode 0.
												// Item 1 previews images in AttImgPreview and
												// otherwise downloads with mode 1. Item 2 (cancel)
												// matches neither branch and only closes the dialog.
												if (which == 0) {
													LoadFileFromIntenet loader = new LoadFileFromIntenet(
															activity,
															0);
													loader.download(
															path,
															info.getFilename(),
															info.getFilesize());
												} else if (which == 1) {
													if (AddUtils
															.isImage(info
																	.getFilename())) {
														Intent intent = new Intent(
																activity,
																AttImgPreview.class);
														intent.putExtra("path",
																path);
														activity.startActivity(intent);
													} else {
														LoadFileFromIntenet loader = new LoadFileFromIntenet(
																activity,
																1);
														loader.download(
																path,
																info.getFilename(),
																info.getFilesize());
													}
												}
											}
										}).create().show();
					}
				});
				// Empty TextView whose height is attachment_row_gap, added after each row as a
				// spacer.
				TextView sp = new TextView(activity);
				sp.setHeight((int) activity.getResources().getDimension(
						R.dimen.attachment_row_gap));
				container.addView(layout.getRootView());
				container.addView(sp);
			}
		}

	}

}
