/*
 * View holder for one tel_member_item row: MyAdapter fills these fields once when it inflates a
 * row, stores the holder as the row's tag, and reuses it when the row is recycled.
 */
package cn.oa.android.app.teleconference;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class NewTelActivity$Listobject
{

    public ImageView avatarView;
    public Button callButton;
    public TextView mobileText;
    public TextView nameText;
    public RelativeLayout statusLayout;
    public ImageView statusIcon;
    public TextView statusText;
    final NewTelActivity activity;

    public NewTelActivity$Listobject(NewTelActivity activity)
    {
        this.activity = activity;
    }
}
