/*
 * A plain View whose background is the detail divider drawable chosen by Skin, applied in both the
 * code and XML constructors.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DetailDivider extends View{

	public DetailDivider(Context context) {
		super(context);
		setBackgroundResource(Skin.detailDividerBackground);
	}

	public DetailDivider(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(Skin.detailDividerBackground);
	}

}
