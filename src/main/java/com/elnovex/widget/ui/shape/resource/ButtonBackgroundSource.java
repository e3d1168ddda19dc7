/*
 * Supplies a state-dependent button background registered under a base name. createDrawable loads
 * the base name with _normal and _press suffixes as drawable resources. It combines them so that
 * the focused or pressed state shows the pressed image and every other state shows the normal one.
 */
package com.elnovex.widget.ui.shape.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ButtonBackgroundSource implements ResourceManager$DrawableSource {

	private String name;
	private Context appContext;

	public ButtonBackgroundSource(String name, Context context) {
		this.name = name;
		appContext = context.getApplicationContext();
	}

	@Override
	public final String getName2() {
		return name;
	}

	@Override
	public final Drawable createDrawable() {
		Drawable normal = LocalDrawableSource.getNinePathDrawable(name
				+ "_normal", appContext);
		Drawable pressed = LocalDrawableSource.getNinePathDrawable(name
				+ "_press", appContext);

		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable takes the first matching state set in insertion order, so focus is
		// checked before press; the final empty set matches any state.
		drawable.addState(new int[] { android.R.attr.state_focused }, pressed);
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] { android.R.attr.state_enabled }, normal);
		drawable.addState(new int[] {}, normal);
		
		return drawable;
	}

}
