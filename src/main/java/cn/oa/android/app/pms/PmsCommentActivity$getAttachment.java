/*
 * Lists the attachments for attachmentIds and downloads the first one. The fields attachmentIds,
 * mode and activity must be set before execute. The list comes from the API client in the
 * background. On the UI thread, a non-empty result starts a LoadFileFromIntenet download built
 * with mode, and the loader is kept in activity.fileLoader so onResume can clean it up.
 */
package cn.oa.android.app.pms;

import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.LoadFileFromIntenet;

import java.io.IOException;

	class PmsCommentActivity$getAttachment extends AsyncTask<Void, Void, Group<AttachmentInfo>> {

		String attachmentIds;
		int mode;
		PmsCommentActivity activity;

		protected Group<AttachmentInfo> doInBackground(Void params[]) {
			return fetchAttachments();
		}

		protected void onPostExecute(Group<AttachmentInfo> result) {
			super.onPostExecute(result);
			if (result == null || result.size() == 0) {
				return;
			} else {
				AttachmentInfo attachInfo = result.get(0);
				String url = activity.app.getApiUrl();
				activity.fileLoader = new LoadFileFromIntenet(activity, mode);
				(activity.fileLoader).download(url + attachInfo.getFileurl(),
								attachInfo.getFilename(), attachInfo.getFilesize());
				return;
			}
		}

		private Group<AttachmentInfo> fetchAttachments() {
			ApiClient client = activity.app.getApiClient();
			try {
				int userNo = activity.app.getUserNo();
				int enterpriseNo = activity.app.getEnterpriseNo();
				return client.listAttachments(userNo, enterpriseNo, attachmentIds);
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Failures return null, which onPostExecute treats like an empty list and ignores.
			return null;
		}
	}
