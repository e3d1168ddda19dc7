package cn.oa.android.app.sms;

import android.widget.TextView;

/**
 * Caches the name and phone text views of one recipient row.
 */
final class SmsDetailActivity$ViewHolder {
    TextView nameView;
    TextView phoneView;

   SmsDetailActivity$ViewHolder()
    {
        super();
    }

}
