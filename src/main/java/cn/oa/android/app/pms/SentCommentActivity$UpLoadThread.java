/*
 * First stage of sending: it shows a shared progress dialog, uploads the attached file and then
 * the image to the upload endpoint, and collects the returned ids into attachmentIds as a
 * comma-separated list. When no upload returned id 0 it starts SendPmsTask, which reuses the same
 * progress dialog. Otherwise it closes the dialog and shows a failure message.
 */
package cn.oa.android.app.pms;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.UploadFile;
import cn.oa.android.app.widget.MyDialog;

class SentCommentActivity$UpLoadThread
        extends AsyncTask<Object, Object, Object>
{
    private final SentCommentActivity activity;
    
    SentCommentActivity$UpLoadThread(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    protected void onPreExecute()
    {
        super.onPreExecute();
        // The dialog is created once per activity and kept in sendProgress, so SendPmsTask can
        // dismiss it later.
        if (this.activity.sendProgress == null)
        {
            ProgressDialog progressDialog = new ProgressDialog(this.activity);
            progressDialog.setMessage("正在发送");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            this.activity.sendProgress = progressDialog;
        }
        this.activity.sendProgress.show();
    }
    
    protected Boolean doInBackground(Object... params)
    {
        String uploadUrl;
        String ids;
        
        String apiUrl = ((MainApp)this.activity.getApplication()).getApiUrl();
        // objid is fixed at 0 and objtype at 6 for each upload from this screen.
        uploadUrl = apiUrl + "upload?userno=" + ((MainApp)this.activity.getApplication()).getUserNo() + "&enterpriseno=" + ((MainApp)this.activity.getApplication()).getEnterpriseNo() + "&objid=0&objtype=" + 6;
        UploadFile uploadFile = new UploadFile();
        // Reset on each run so ids from an earlier attempt are not sent again.
        this.activity.attachmentIds = "";
        boolean uploaded = true;
        if (this.activity.hasFile)
        {
            ids = uploadFile.upload(this.activity.fileName, this.activity.filePath, uploadUrl) + "";
            this.activity.attachmentIds = ids;
            uploaded = !ids.equals("0");
        }
        if (this.activity.hasImage)
        {
            SentCommentActivity target = this.activity;
            // Example: file id 12 and image id 34 give "12,34"; an image alone gives ",34",
            // trimmed below to "34".
            ids = target.attachmentIds + "," + uploadFile.upload("photo.png", this.activity.imagePath, uploadUrl);
            target.attachmentIds = ids;
            // A zero image id makes the list end in ",0", which marks the upload as failed.
            uploaded &= !ids.endsWith(",0");
        }
        if (this.activity.attachmentIds.startsWith(",")) {
            this.activity.attachmentIds = this.activity.attachmentIds.substring(1);
        }
        // An attachment that got no id (0, as when the server cannot be reached) stops the send.
        return uploaded;
    }
    
    protected void onPostExecute(Object result)
    {
        super.onPostExecute((Boolean)result);
        if (this.activity.isFinishing()) {
            return;
        }
        if ((Boolean)result) {
            new SentCommentActivity$SendPmsTask(this.activity).execute();
        } else {
            this.activity.sendProgress.dismiss();
            MyDialog.ShowDialog(this.activity, this.activity.findViewById(R.id.page_root), this.activity.getString(R.string.request_failed));
        }
    }
}
