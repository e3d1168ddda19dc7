/*
 * Asks for confirmation before the shown email is deleted. Only the positive button is given a
 * listener, EmailDetialActivity$9$1; the negative button has none, so it only closes the dialog.
 */
package cn.oa.android.app.email;

import android.view.View;

class EmailDetialActivity$9 implements View.OnClickListener {
    final EmailDetialActivity activity;

    EmailDetialActivity$9(EmailDetialActivity emaildetialactivity)
    {
        activity = emaildetialactivity;
    }

    @Override
    public void onClick(View view)
    {
        (new android.app.AlertDialog.Builder(activity)).setIcon(android.R.drawable.ic_dialog_info).setTitle("\u786E\u5B9A\u8981\u5220\u9664\u8BE5\u90AE\u4EF6\uFF1F").setPositiveButton("\u786E\u5B9A", new EmailDetialActivity$9$1(this)).setNegativeButton("\u53D6\u6D88", null).show();
    }
}
