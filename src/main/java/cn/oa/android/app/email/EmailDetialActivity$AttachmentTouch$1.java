/*
 * Acts on the index picked in the attachment list dialog. Index 0 downloads the attachment when
 * external storage exists. Index 1 opens it, either from a path already cached in downloadedFiles
 * or by downloading it first. Index 2 does nothing beyond closing the dialog.
 */
package cn.oa.android.app.email;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.oa.android.app.filecabinet.AddUtils;
import cn.oa.android.util.ExternalStorageUtil;

class EmailDetialActivity$AttachmentTouch$1 implements android.content.DialogInterface.OnClickListener {
    final EmailDetialActivity$AttachmentTouch touch;

    EmailDetialActivity$AttachmentTouch$1(EmailDetialActivity$AttachmentTouch emaildetialactivity$attachmenttouch)
    {
        touch = emaildetialactivity$attachmenttouch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(which == 0)
        {
            // Mode 1 passes through LoadFileTask to DlgHandler, which keeps the saved file and
            // asks whether to open it.
            if(ExternalStorageUtil.isSdcardExists())
                (new EmailDetialActivity$LoadFileTask(touch.activity, touch.activity.account, touch.activity.email.getEmailId(), touch.fileName, 1)).execute();
            else
                Toast.makeText(touch.activity, "\u8BF7\u63D2\u5165SD\u5361", Toast.LENGTH_SHORT).show();
        } else
        if(which == 1)
            if(touch.activity.downloadedFiles.get(touch.fileName) == null)
                (new EmailDetialActivity$LoadFileTask(touch.activity, touch.activity.account, touch.activity.email.getEmailId(), touch.fileName, 2)).execute();
            else
                AddUtils.goToPreView(touch.activity.downloadedFiles.get(touch.fileName), touch.fileName, touch.activity);
    }
}
