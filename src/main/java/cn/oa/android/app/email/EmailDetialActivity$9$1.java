/*
 * Carries out a confirmed delete. It removes the email from the local store for the current
 * mailbox, closes the popup menu and shows a short toast. It then sets result code 100 and
 * finishes the activity.
 */
package cn.oa.android.app.email;

import android.content.DialogInterface;
import android.widget.Toast;

class EmailDetialActivity$9$1 implements android.content.DialogInterface.OnClickListener {
    final EmailDetialActivity$9 clickHandler;

    EmailDetialActivity$9$1(EmailDetialActivity$9 emaildetialactivity$9)
    {
        clickHandler = emaildetialactivity$9;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Action 1 marks a received email as deleted and action 2 deletes a sent one, each keyed
        // by user number, account address and email id. Any other action skips the store but still
        // shows the toast and finishes.
        if(clickHandler.activity.action == 1)
            clickHandler.activity.dbOperation.markReceivedDeleted(clickHandler.activity.mainApp.getUserNo(), clickHandler.activity.account.getAdress(), clickHandler.activity.emailId);
        else
        if(clickHandler.activity.action == 2)
            clickHandler.activity.dbOperation.deleteSent(clickHandler.activity.mainApp.getUserNo(), clickHandler.activity.account.getAdress(), clickHandler.activity.emailId);
        // The popup is dismissed before finish so its window does not outlive the activity.
        if(clickHandler.activity.popupWindow != null)
            clickHandler.activity.popupWindow.dismiss();
        Toast.makeText(clickHandler.activity, "\u5220\u9664\u6210\u529F", Toast.LENGTH_SHORT).show();
        // Result code 100 is returned to whichever activity launched this one.
        clickHandler.activity.setResult(100);
        clickHandler.activity.finish();
    }
}
