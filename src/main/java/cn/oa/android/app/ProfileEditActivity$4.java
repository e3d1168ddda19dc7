/*
 * Dismisses the dialog on click and does nothing else, so the screen behind it stays open.
 */
package cn.oa.android.app;

import android.content.DialogInterface;

class ProfileEditActivity$4 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
