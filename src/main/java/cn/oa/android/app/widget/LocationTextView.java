/*
 * A TextView that shows the location drawable at its intrinsic size on its left edge, set in its
 * only constructor, which is the XML one.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.oa.android.app.R;

public class LocationTextView extends TextView {

	public LocationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCompoundDrawablesWithIntrinsicBounds(R.drawable.location, 0, 0, 0);

	}

}
