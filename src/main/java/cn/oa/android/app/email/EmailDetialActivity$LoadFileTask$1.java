/*
 * Worker thread that streams one attachment part to storage through ShowDownLoadProgress, which
 * also gets the main-thread handler. On success it loads the DlgHandler with the name, saved path
 * and the task's mode, then sends one empty message. On failure it posts a toast to the main
 * thread and stops.
 */
package cn.oa.android.app.email;

import android.os.Handler;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.BodyPart;
import javax.mail.MessagingException;

class EmailDetialActivity$LoadFileTask$1 extends Thread {
    final EmailDetialActivity$LoadFileTask task;
    private final Handler handler;
    private final BodyPart part;
    private final EmailDetialActivity$DlgHandler dlgHandler;

    EmailDetialActivity$LoadFileTask$1(EmailDetialActivity$LoadFileTask emaildetialactivity$loadfiletask, Handler progressHandler, BodyPart bodypart, EmailDetialActivity$DlgHandler dlghandler)
    {
        task = emaildetialactivity$loadfiletask;
        handler = progressHandler;
        part = bodypart;
        dlgHandler = dlghandler;
    }

    @Override
    public void run()
    {
        ShowDownLoadProgress showdownloadprogress = new ShowDownLoadProgress(task.activity, handler);
        // It starts empty so that an exception caught below leaves the length check treating the
        // download as failed.
        String savedPath = "";
        try
        {
            InputStream inputstream = part.getInputStream();
            // getSize is passed through as is; javax.mail returns -1 from it when the part's size
            // cannot be determined.
            savedPath = showdownloadprogress.saveFile(task.fileName, inputstream, part.getSize());
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        catch(MessagingException messagingexception)
        {
            messagingexception.printStackTrace();
        }
        // saveFile returns an empty path when the attachment could not be saved
        if(savedPath.length() == 0)
        {
            // Toasts must be shown on the main thread. This handler was created in onPostExecute,
            // so posting to it runs the toast there.
            handler.post(new Runnable() {
                @Override
                public void run()
                {
                    Toast.makeText(task.activity, "\u65E0\u6CD5\u4E0B\u8F7D", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        dlgHandler.setFileName(task.fileName);
        dlgHandler.setFilePath(savedPath);
        // task.action is 1 or 2, as chosen in the attachment dialog, and DlgHandler reads it as
        // its mode.
        dlgHandler.setMode(task.action);
        // The message is sent only after all three setters have run, so handleMessage sees a
        // complete name, path and mode.
        dlgHandler.sendEmptyMessage(0);
    }
}
