/*
 * Posts the reply text and the attachment ids gathered by UpLoadThread to the API in the
 * background under the application's user number and the activity's targetId. Then, on the main
 * thread, it closes the shared progress dialog and either returns the sent reply to the caller or
 * shows a failure dialog. It runs only after UpLoadThread has filled attachmentIds.
 */
package cn.oa.android.app.pms;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

import java.io.File;
import java.io.IOException;

class SentCommentActivity$SendPmsTask
        extends AsyncTask<Object, Object, Boolean>
{
    final SentCommentActivity activity;
    
    SentCommentActivity$SendPmsTask(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    protected Boolean doInBackground(Object... params)
    {
        return sendComment();
    }
    
    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);
        // A finishing activity gets no toast, dialog or result.
        if (this.activity.isFinishing()) {
            return;
        }
        try
        {
            // The exception from dismissing a dialog whose window is gone is swallowed, so the
            // result is still handled.
            this.activity.sendProgress.dismiss();
        }
        catch (IllegalArgumentException e) {}
        if (result)
        {
            Toast.makeText(this.activity, "发送成功", Toast.LENGTH_LONG).show();
            // The local image copy is deleted only after a successful send; on failure it stays
            // for a retry.
            if ((this.activity.imagePath != null) && (!this.activity.imagePath.equals("")))
            {
                File file = new File(this.activity.imagePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            Intent intent = new Intent();
            intent.putExtra("commentcount", 1);
            intent.putExtra("content", this.activity.contentEdit.getText().toString());
            // Result code 99 is the same as on exit; commentcount 1 and the sent content tell the
            // two apart.
            this.activity.setResult(99, intent);
            this.activity.finish();
        }
        else
        {
            MyDialog.ShowDialog(this.activity, this.activity.findViewById(R.id.page_root), this.activity.getString(R.string.request_failed));
            // Re-enables sendButton for a retry.
            this.activity.sendButton.setEnabled(true);
        }
    }
    
    private Boolean sendComment()
    {
        // Any ApiError, ApiException or IOException leaves this false, which onPostExecute shows
        // as a failure.
        boolean success = false;
        MainApp application = (MainApp)this.activity.getApplication();
        ApiClient apiClient = application.getApiClient();
        try
        {
            int userNo = application.getUserNo();
            application.getEnterpriseNo();
            apiClient.postComment(userNo, this.activity.targetId, this.activity.contentEdit.getText().toString(), this.activity.attachmentIds);
            success = true;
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
        return success;
    }
}
