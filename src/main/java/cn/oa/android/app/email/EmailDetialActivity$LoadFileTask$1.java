package cn.oa.android.app.email;

import android.os.Handler;

import java.io.IOException;

import javax.mail.BodyPart;
import javax.mail.MessagingException;

class EmailDetialActivity$LoadFileTask$1 extends Thread {
    final EmailDetialActivity$LoadFileTask task;
    private final Handler handler;
    private final BodyPart part;
    private final EmailDetialActivity$DlgHandler dlgHandler;

    EmailDetialActivity$LoadFileTask$1(EmailDetialActivity$LoadFileTask emaildetialactivity$loadfiletask, Handler handler1, BodyPart bodypart, EmailDetialActivity$DlgHandler dlghandler)
    {
        task = emaildetialactivity$loadfiletask;
        handler = handler1;
        part = bodypart;
        dlgHandler = dlghandler;
    }

    @Override
    public void run()
    {
        ShowDownLoadProgress showdownloadprogress = new ShowDownLoadProgress(task.activity, handler);
        String savedPath = "";
        try
        {
            savedPath = showdownloadprogress.saveFile(task.filePath, part.getInputStream(), part.getInputStream().available());
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        catch(MessagingException messagingexception)
        {
            messagingexception.printStackTrace();
        }
        dlgHandler.setFileName(task.filePath);
        dlgHandler.setFilePath(savedPath);
        dlgHandler.setMode(task.action);
        dlgHandler.sendEmptyMessage(0);
    }
}
