/*
 * Holds one label row's views so a recycled row can skip looking them up again.
 */
package cn.oa.android.app.pms;

import android.widget.ImageView;
import android.widget.TextView;

public class LabelManageActivity$Listobject {

	public ImageView colorIcon;
    public ImageView checkIcon;
    public TextView nameText;

    public LabelManageActivity$Listobject() {
    }
}
