/*
 * Shows a titled list dialog with three items when the forward entry of the popup menu is clicked.
 * EmailDetialActivity$8$1 handles the chosen index and reaches the activity through this
 * listener's activity field.
 */
package cn.oa.android.app.email;

import android.view.View;

class EmailDetialActivity$8 implements View.OnClickListener {
    final EmailDetialActivity activity;

    EmailDetialActivity$8(EmailDetialActivity emaildetialactivity)
    {
        activity = emaildetialactivity;
    }

    @Override
    public void onClick(View view)
    {
        // The order of the items matters: EmailDetialActivity$8$1 maps index 0 and index 1 to the
        // two forward paths, so any reordering here must be matched there.
        android.app.AlertDialog alertdialog = (new android.app.AlertDialog.Builder(activity)).setTitle("\u8F6C\u53D1\u90AE\u4EF6").setItems(new CharSequence[] {
            "\u8F6C\u53D1\u90AE\u4EF6", "\u8F6C\u53D1\u5230\u5185\u90E8\u90AE\u4EF6", "\u53D6\u6D88"
        }, new EmailDetialActivity$8$1(this)).create();
        alertdialog.show();
    }
}
