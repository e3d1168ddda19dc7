/*
 * A plain View whose background is Skin's general divider drawable, set in both constructors.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Divider extends View{

	public Divider(Context context) {
		super(context);
		setBackgroundResource(Skin.dividerBackground);
	}

	public Divider(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(Skin.dividerBackground);
	}

}
