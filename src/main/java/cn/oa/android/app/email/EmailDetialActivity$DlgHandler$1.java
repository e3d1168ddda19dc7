/*
 * Positive-button listener of the "open now?" dialog shown after a download. It previews the saved
 * file through the activity's openAttachment, using the name and path held by the owning
 * DlgHandler.
 */
package cn.oa.android.app.email;

import android.content.DialogInterface;

class EmailDetialActivity$DlgHandler$1 implements android.content.DialogInterface.OnClickListener {
    final EmailDetialActivity$DlgHandler handler;

    EmailDetialActivity$DlgHandler$1(EmailDetialActivity$DlgHandler emaildetialactivity$dlghandler)
    {
        handler = emaildetialactivity$dlghandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        EmailDetialActivity.openAttachment(handler.activity, handler.fileName, handler.filePath);
    }
}
