/*
 * Opens ReceiverDetailActivity for a clicked sender row and passes the row's tag as the "data"
 * extra; onCreate sets that tag to the full address string.
 */
package cn.oa.android.app.email;

import android.content.Intent;
import android.view.View;

class EmailDetialActivity$3 implements View.OnClickListener {
    final EmailDetialActivity activity;

    EmailDetialActivity$3(EmailDetialActivity emaildetialactivity)
    {
        activity = emaildetialactivity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, ReceiverDetailActivity.class);
        // String.valueOf turns a missing tag into the text "null" rather than throwing, so the
        // extra is never null.
        intent.putExtra("data", String.valueOf(view.getTag()));
        activity.startActivity(intent);
    }
}
