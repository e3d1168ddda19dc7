/*
 * Uploads the chosen file and photo, then hands off to SentCommentTask. Before the work it shows
 * the activity's shared loading dialog. In the background it builds the upload URL and stores the
 * returned ids in activity.attachmentIds. Afterwards it dismisses the dialog and, unless the
 * activity is finishing, sends the comment with those ids.
 */
package cn.oa.android.app.pms;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.oa.android.app.MainApp;
import cn.oa.android.app.UploadFile;

	class PmsCommentActivity$UpLoadThread extends AsyncTask<Void, Void, Boolean> {

		PmsCommentActivity activity;

		protected Boolean doInBackground(Void params[]) {
			MainApp app = (MainApp) activity.getApplication();
			String surl = app.getApiUrl();
			// The URL is the API base plus upload?userno=U&enterpriseno=E&objid=0&objtype=6, with
			// U and E taken from the app.
			StringBuilder url = (new StringBuilder(String.valueOf(surl))).append("upload?");
			url.append("userno=").append(app.getUserNo());
			url.append("&");
			url.append("enterpriseno=").append(app.getEnterpriseNo());
			url.append("&");
			url.append("objid=").append("0");
			url.append("&");
			url.append("objtype=").append("6");
			String uploadurl = url.toString();
			UploadFile uploader = new UploadFile();
			if (activity.hasFile) {
				activity.attachmentIds = String.valueOf(uploader.upload(activity.fileName, activity.filePath, uploadurl));
			}
			if (activity.hasPhoto) {
				activity.attachmentIds = activity.attachmentIds + ","
						+ uploader.upload("photo.png", activity.photoPath, uploadurl);
			}
			// Example: a photo alone with ids "" gives ",42", trimmed to "42"; file 17 plus photo
			// 42 gives "17,42".
			if (activity.attachmentIds.startsWith(",")) {
				activity.attachmentIds = activity.attachmentIds.substring(1);
			}
			return true;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			if (!activity.isFinishing() && result)
				(new PmsCommentActivity$SentCommentTask(activity)).execute();
		}

		protected void onPreExecute() {
			super.onPreExecute();
			if (activity.loadingDialog == null) {
				ProgressDialog pd = new ProgressDialog(activity);
				pd.setTitle("加载中");
				pd.setMessage("正在加载数据");
				pd.setIndeterminate(true);
				pd.setCancelable(true);
				activity.loadingDialog = pd;
			}
			activity.loadingDialog.show();
		}

		public PmsCommentActivity$UpLoadThread() {
		}
	}
