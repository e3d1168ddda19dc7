/*
 * Turns a signature file id into a visible image. In the background it lists the attachments for
 * that id and builds signUrl from the API base URL plus the first attachment's file URL. On the UI
 * thread it then makes the ImageView visible and hands the URL to the activity's shared bitmap
 * loader.
 */
package cn.oa.android.app.cases;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;

import java.io.IOException;

/**
 * 从服务器获取下载链接，并且下载图片
 */
class CasesDetailActivity$DownloadSign extends AsyncTask<Void, Void, Void> {

	private ImageView imageView;

	private String fileId;

	/**
	 * Written on the worker thread and read in onPostExecute; it stays null when the list is empty
	 * or a request fails.
	 */
	private String signUrl;

	final CasesDetailActivity activity;

	CasesDetailActivity$DownloadSign(CasesDetailActivity owner,
			ImageView view, String fileId) {
		activity = owner;
		this.imageView = view;
		this.fileId = fileId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return fetchSignUrl();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Does nothing if the screen is closing or no URL was found, so the view keeps whatever
		// visibility it had.
		if (activity.isFinishing() || TextUtils.isEmpty(signUrl)) {
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		activity.bitmapLoader.display(imageView, signUrl);
	}

	/**
	 * 请求真实的图片地址
	 */
	private Void fetchSignUrl() {
		ApiClient client = activity.mainApp.getApiClient();
		try {
			Group<AttachmentInfo> data = client.listAttachments(
					activity.mainApp.getUserNo(),activity.mainApp.getEnterpriseNo(), fileId);
			if (data != null && data.size() > 0) {
				AttachmentInfo info = data.get(0);
				signUrl = activity.mainApp.getApiUrl() + info.getFileurl();
			}
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

}
