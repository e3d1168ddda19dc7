/*
 * Handles the index picked in the three-item list dialog that EmailDetialActivity$8 builds. Index
 * 0 opens NewEmailActivity in forward mode and waits for a result. Index 1 passes the email's id,
 * account address and mailbox action to SentPmsActivity. Any other index, which is the third item,
 * only lets the dialog close.
 */
package cn.oa.android.app.email;

import android.content.DialogInterface;
import android.content.Intent;

import cn.oa.android.app.R;
import cn.oa.android.app.pms.SentPmsActivity;

class EmailDetialActivity$8$1 implements android.content.DialogInterface.OnClickListener {
    final EmailDetialActivity$8 clickHandler;

    EmailDetialActivity$8$1(EmailDetialActivity$8 emaildetialactivity$8)
    {
        clickHandler = emaildetialactivity$8;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which is the position in the item array given to setItems, so these branches depend on
        // the order of the strings in EmailDetialActivity$8.
        if(which == 0)
        {
            Intent intent = new Intent(clickHandler.activity, NewEmailActivity.class);
            intent.putExtra("forward", true);
            intent.putExtra("action", clickHandler.activity.action);
            intent.putExtra("id", clickHandler.activity.emailId);
            // Uses the same request code, 99, as the reply path in EmailDetialActivity$7.
            clickHandler.activity.startActivityForResult(intent, 99);
            clickHandler.activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
        } else
        if(which == 1)
        {
            // The message is identified by id, account address and mailbox action, and the boolean
            // extra "forward2" is set. startActivity with no request code means no result comes
            // back to this activity from this path.
            Intent pmsIntent = new Intent(clickHandler.activity, SentPmsActivity.class);
            pmsIntent.putExtra("emailid", clickHandler.activity.emailId);
            pmsIntent.putExtra("emailaddress", clickHandler.activity.account.getAdress());
            pmsIntent.putExtra("emailaction", clickHandler.activity.action);
            pmsIntent.putExtra("forward2", true);
            clickHandler.activity.startActivity(pmsIntent);
            return;
        }
    }
}
