/*
 * Caches the child views of one list row in its tag; department rows fill icon, name and checkbox,
 * and user rows fill avatar, name, checkbox and signature.
 */
package cn.oa.android.app.colleague;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.widget.HeadImageView;

final class SelectByDepActivity$ViewHolder {

	final SelectByDepActivity activity;

	SelectByDepActivity$ViewHolder(SelectByDepActivity activity) {
		super();
		this.activity = activity;
	}

    CheckBox checkBox;
    /** 员工头像 */
    HeadImageView avatar;

    /** 员工姓名 */
    TextView nameView;

    /**签名*/
    TextView signatureView;
    /** 部门展开/收起图标 */
    ImageView icon;
}
