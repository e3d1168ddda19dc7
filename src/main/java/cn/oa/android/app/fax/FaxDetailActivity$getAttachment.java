/*
 * Fetches attachment records for the given id string in the background. When any records come
 * back, it stores them on the activity and installs a new adapter on the activity's list.
 */
package cn.oa.android.app.fax;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;

import java.io.IOException;

class FaxDetailActivity$getAttachment
			extends AsyncTask<Void, Void, Group<AttachmentInfo>>
	{
		final FaxDetailActivity activity;
		String attachmentIds;// 附件id集合

		public FaxDetailActivity$getAttachment(FaxDetailActivity activity, String attachmentIds)
		{
			this.activity = activity;
			this.attachmentIds = attachmentIds;
		};

		@Override
		protected Group<AttachmentInfo> doInBackground(Void... params)
		{

			return loadAttachments();
		}

		@Override
		protected void onPostExecute(Group<AttachmentInfo> result)
		{
			super.onPostExecute(result);
			// A null result means the request failed, so a toast is shown; an empty group leaves
			// the list as it was.
			if (result == null)
			{
				Toast.makeText(activity, "附件加载失败", Toast.LENGTH_SHORT).show();
			}
			if (result != null)
			{
				if (result.size() != 0)
				{
					activity.attachments = result;
					activity.adapter = new FaxDetailActivity$MyAdapter(
							activity, activity,
							activity.attachments);
					activity.listView.setAdapter(activity.adapter);
				}
			}
		}

		/**
		 * Queries with the user and enterprise numbers taken from the application; each caught API
		 * or I/O error is printed and turned into a null result.
		 */
		private Group<AttachmentInfo> loadAttachments()
		{
			ApiClient client = activity.app.getApiClient();
			try
			{
				return client.listAttachments(activity.app.getUserNo(),
						activity.app.getEnterpriseNo(), attachmentIds);
			}
			catch (ApiError e)
			{
				e.printStackTrace();
			}
			catch (ApiException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return null;
		}

	}
