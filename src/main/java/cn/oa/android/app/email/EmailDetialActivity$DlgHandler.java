/*
 * Receives the one empty message that the download thread sends after a file is saved, and handles
 * it on the main thread. Mode 1 caches the path and asks whether to open the file; mode 2 caches
 * it, marks it temporary and previews it at once. All three setters must run before the message is
 * sent, because handleMessage reads only these fields and ignores the message itself.
 */
package cn.oa.android.app.email;

import android.os.Handler;
import android.os.Message;

import cn.oa.android.app.filecabinet.AddUtils;

class EmailDetialActivity$DlgHandler extends Handler
{

    public final void setFileName(String name)
    {
        fileName = name;
    }

    public final void setFilePath(String path)
    {
        filePath = path;
    }

    public final void setMode(int downloadMode)
    {
        mode = downloadMode;
    }

    @Override
    public void handleMessage(Message message)
    {
        // The mode values come from LoadFileTask.action; any other value makes the message do
        // nothing.
        if(mode == 1)
        {
            // The dialog is skipped if the activity is finishing, since a dialog cannot attach to
            // a closing window; in that case the path is not cached either.
            if(!activity.isFinishing())
            {
                activity.downloadedFiles.put(fileName, filePath);
                (new android.app.AlertDialog.Builder(activity)).setMessage("\u6587\u4EF6\u4E0B\u8F7D\u5230\uFF1A\n" + filePath + "\n\u73B0\u5728\u6253\u5F00\uFF1F").setPositiveButton("\u786E\u5B9A", new EmailDetialActivity$DlgHandler$1(this)).setNegativeButton("\u53D6\u6D88", null).show();
            }
        } else
        if(mode == 2)
        {
            // Only mode 2 files go into tempFiles, which onDestroy deletes. Mode 1 downloads are
            // cached but left on disk.
            activity.downloadedFiles.put(fileName, filePath);
            activity.tempFiles.add(filePath);
            AddUtils.goToPreView(filePath, fileName, activity);
            return;
        }
    }

    final EmailDetialActivity activity;
    String fileName;
    String filePath;
    /**
     * Stays 0 until setMode is called, and 0 matches neither branch in handleMessage.
     */
    private int mode;

    EmailDetialActivity$DlgHandler(EmailDetialActivity emaildetialactivity)
    {
        activity = emaildetialactivity;
    }
}
