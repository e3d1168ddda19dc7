/*
 * Positive-button listener for the table-unsupported dialog. It does nothing, so pressing the
 * button only closes the dialog.
 */
package cn.oa.android.app.cases;

import android.content.DialogInterface;

class FormListFragment$5 implements DialogInterface.OnClickListener
{

    final FormListFragment fragment;

    FormListFragment$5(FormListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
