/*
 * A TextView form of the divider with the same Skin background, built only through the XML
 * constructor.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Divider2 extends TextView {
	public Divider2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(Skin.dividerBackground);
	}
}
