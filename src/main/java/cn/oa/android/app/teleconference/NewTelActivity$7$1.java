/*
 * Negative-button handler for the prompt that NewTelActivity$7 shows when only one member is
 * listed; it closes the dialog and leaves memberList as it was.
 */
package cn.oa.android.app.teleconference;

import android.content.DialogInterface;

class NewTelActivity$7$1
    implements android.content.DialogInterface.OnClickListener
{

    final NewTelActivity$7 parent;

    NewTelActivity$7$1(NewTelActivity$7 parent)
    {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
