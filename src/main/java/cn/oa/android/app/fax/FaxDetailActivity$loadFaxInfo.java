/*
 * Loads one fax's details in the background while a progress dialog is shown. It then fills the
 * activity's title, party and time views from the first record, and if that record lists
 * attachment ids, it starts the attachment task. A null or empty result leads to
 * MyDialog.goBackDialog with the error code. The task reads faxId and action, so the activity must
 * set both before calling execute.
 */
package cn.oa.android.app.fax;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.FaxInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;

import java.io.IOException;

/**
	 *加载任务
	 * 
	 */

	class FaxDetailActivity$loadFaxInfo extends AsyncTask
	{

		/**
		 * Set only when an ApiException is caught; otherwise it is still 0 when passed to
		 * goBackDialog.
		 */
		private int errorCode;
		final FaxDetailActivity activity;

		FaxDetailActivity$loadFaxInfo(FaxDetailActivity activity)
		{
			this.activity = activity;
		}

		@Override
		protected Object doInBackground(Object... params)
		{

			return fetchFaxInfo();
		}

		private Group<FaxInfo> fetchFaxInfo()
		{

			ApiClient client = activity.app.getApiClient();
			try
			{
				Group<FaxInfo> result = client.getFaxDetail(activity.app.getUserNo(),
						activity.app.getEnterpriseNo(), activity.faxId, activity.action);
				System.out.println(result);
				return result;
			}
			catch (ApiError e)
			{
				e.printStackTrace();
			}
			catch (ApiException e)
			{
				errorCode = e.getErrorCode();
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			try
			{
				activity.progressDialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{

			}
		}

		@Override
		protected void onPostExecute(Object result)
		{

			super.onPostExecute(result);
			Group<FaxInfo> faxinfos = (Group<FaxInfo>) result;
			System.out.println("result:" + faxinfos);
			if (faxinfos == null || faxinfos.isEmpty())
			{
				MyDialog.goBackDialog(activity,
						errorCode);
			}
			else
			{
				activity.faxInfos.addAll(faxinfos);

				FaxInfo item = faxinfos.get(0);

				activity.faxInfo = activity.faxInfos.get(0);
				activity.sender = activity.faxInfo.getSender();
				if (!activity.faxInfo.getTitle().equals(""))
				{
					activity.titleView.setText(activity.faxInfo.getTitle());
				}
				else
				{
					activity.titleView.setText("无主题");
				}
				activity.titleView.setTextSize(Skin.titleTextSize);
				activity.titleView.setTextColor(Skin.textColor);
				activity.titleView.setSelected(true);
				// receiver takes the displayed title, including the 无主题 placeholder, and
				// ReplyClickListener sends it as title_receiver.
				activity.receiver = activity.titleView.getText().toString();

				// Action 0 shows the sender under 发送人; any other action shows the receiver under
				// 收件人.
				if (activity.action == 0)
				{
					activity.senderView.setText(activity.faxInfo.getSender());
					activity.senderLabel.setText("发送人：");
				}
				else
				{
					activity.senderView.setText(activity.faxInfo.getReceiver());
					activity.senderLabel.setText("收件人：");
				}

				activity.senderView.setTextSize(Skin.textSize);
				activity.senderView.setTextColor(Skin.textColor);
				activity.senderLabel.setTextColor(Skin.textColor);
				activity.senderLabel.setTextSize(Skin.textSize);

				// 加载详细内容

				activity.createTimeView.setText("发送于：" + activity.faxInfo.getCreatetime());
				activity.createTimeView.setTextSize(Skin.subTextSize);
				activity.createTimeView.setTextColor(Skin.subTextColor);

				String attachmentIds = item.getAttachments();
				System.out.println("item.getAttachments():" + item.getAttachments());
				// A null, empty or "0" id string all mean no attachments, so the list is left
				// without an adapter.
				if (attachmentIds != null && !attachmentIds.equals("")
						&& !attachmentIds.equals("0"))
				{
					new FaxDetailActivity$getAttachment(activity, item.getAttachments()).execute();

				}

			}

			// Runs after both outcomes so the dialog closes; an IllegalArgumentException from
			// dismiss is swallowed so this step cannot end the callback abnormally.
			try
			{
				activity.progressDialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{

			}

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is built once and reused if the task runs again, and the user can cancel
			// it.
			if (activity.progressDialog == null)
			{
				ProgressDialog dialog = new ProgressDialog(activity);
				dialog.setMessage("数据加载中...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				activity.progressDialog = dialog;
			}
			activity.progressDialog.show();
		}

	}
