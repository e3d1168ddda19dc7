/*
 * Plain holder of two public TextView references, set and read directly by its users.
 */
package cn.oa.android.app.common;

import android.widget.TextView;

public class ViewHolder2TV {
	public TextView firstText;
	public TextView secondText;
}
