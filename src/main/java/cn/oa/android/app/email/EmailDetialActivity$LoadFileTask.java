/*
 * Finds one attachment of an email and starts saving it. onPreExecute shows a long waiting toast.
 * doInBackground looks up the message and then the attachment part by name through the activity's
 * ReceiveEmail2. onPostExecute either reports failure or starts a worker thread that saves the
 * part. The action value, 1 to download or 2 to open, is passed unchanged to that thread and then
 * to DlgHandler.
 */
package cn.oa.android.app.email;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import cn.oa.android.api.types.EmailAddressInfo;

import javax.mail.BodyPart;
import javax.mail.Message;

class EmailDetialActivity$LoadFileTask extends AsyncTask<Object, Void, Object>
{

    @Override
    protected Object doInBackground(Object params[])
    {
        // A null message skips the attachment lookup and yields a null result.
        Message message = activity.receiver.findMessageById(account, emailId);
        Object attachment;
        if(message != null)
            attachment = activity.receiver.findAttachment(message, fileName);
        else
            attachment = null;
        // The result is null when either lookup fails; onPostExecute turns that into a failure
        // toast.
        return attachment;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // The cast holds because doInBackground returns only null or the value from
        // findAttachment.
        BodyPart bodypart = (BodyPart)result;
        super.onPostExecute(bodypart);
        if(bodypart != null)
        {
            // Both handlers are created here, in onPostExecute on the main thread, so they run
            // their work on the main looper. This lets the worker thread show toasts and dialogs
            // through them.
            Handler handler = new Handler();
            EmailDetialActivity$DlgHandler dlghandler = new EmailDetialActivity$DlgHandler(activity);
            Toast.makeText(activity, "\u5F00\u59CB\u4E0B\u8F7D\u9644\u4EF6", Toast.LENGTH_SHORT).show();
            Thread thread = new EmailDetialActivity$LoadFileTask$1(this, handler, bodypart, dlghandler);
            // The save runs on its own thread, so this method returns before the file is written;
            // completion arrives later through dlghandler.
            thread.start();
            return;
        } else
        {
            Toast.makeText(activity, "\u65E0\u6CD5\u4E0B\u8F7D", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        Toast.makeText(activity, "\u6B63\u5728\u51C6\u5907\u4E0B\u8F7D\uFF0C\u8BF7\u8010\u5FC3\u7B49\u5F85", Toast.LENGTH_LONG).show();
    }

    private EmailAddressInfo account;
    String fileName;
    private String emailId;
    int action;
    EmailDetialActivity activity;

    /**
     * fileName is passed to findAttachment and is also the key for downloadedFiles; taskAction
     * must be 1 or 2 for DlgHandler to act.
     */
    public EmailDetialActivity$LoadFileTask(EmailDetialActivity emaildetialactivity, EmailAddressInfo emailaddressinfo, String mailId, String fileName, int taskAction)
    {
        activity = emaildetialactivity;
        account = emailaddressinfo;
        emailId = mailId;
        this.fileName = fileName;
        action = taskAction;
    }
}
