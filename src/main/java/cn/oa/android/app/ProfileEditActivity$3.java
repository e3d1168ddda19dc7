/*
 * Handles a dialog button click by dismissing the dialog, finishing the stored activity and
 * playing the push-left-in, push-right-out exit animation.
 */
package cn.oa.android.app;

import android.content.DialogInterface;

class ProfileEditActivity$3 implements DialogInterface.OnClickListener {
    ProfileEditActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
}
