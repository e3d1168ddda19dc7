/*
 * Supplies a two-image selection handle. createDrawable loads the registered name with _up and
 * _down suffixes and combines them in a StateListDrawable.
 */
package com.elnovex.widget.ui.shape.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectionDrawableSource implements ResourceManager$DrawableSource {
	private String name;
	private Context appContext;
	
	public SelectionDrawableSource(String name, Context context) {
		this.name = name;
        this.appContext = context.getApplicationContext();
	}

	@Override
	public final String getName2() {
		return name;
	}

	@Override
	public final Drawable createDrawable() {
		Drawable up = loadDrawable(name + "_up");
		Drawable down = loadDrawable(name + "_down");
		
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_enabled }, up);
		drawable.addState(new int[] { android.R.attr.state_pressed }, down);
		// selectDrawable(0) shows the first-added up image before any state set is applied.
		drawable.selectDrawable(0);
		
		return drawable;
	}
	
	
	
	/**
	 * Resolves a resource name to an identifier in the app package and loads it, so both suffixed
	 * images must exist for createDrawable to succeed.
	 */
	private Drawable loadDrawable(String name) {
		int resId = this.appContext.getResources().getIdentifier(
				name, "drawable", appContext.getPackageName());
		return appContext.getResources().getDrawable(resId);
	}
}
