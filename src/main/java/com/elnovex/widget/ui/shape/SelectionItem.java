/*
 * Base for a selection handle: a fixed integer type that shape code switches on (4 move, 5 scale,
 * 6 rotate, 7 control), plus abstract hit testing, drawable access and positioning.
 */
package com.elnovex.widget.ui.shape;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

public abstract class SelectionItem {
	public final int type;

	public SelectionItem(int type) {
		this.type = type;
	}

	public abstract boolean  contains(float x, float y);

	public abstract Drawable getDrawable();

	public abstract void move(float x, float y);

	public abstract void setPosition(Point screenPoint);

	public static boolean isPersistent() {
		return false;
	}
}
