/*
 * Supplies a single drawable found by its exact registered name among the app package's drawable
 * resources, loading it on each createDrawable call.
 */
package com.elnovex.widget.ui.shape.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SelectTextDrawableSource implements ResourceManager$DrawableSource {
	
	private static final String resourcePrefix = "/"
		    + SelectTextDrawableSource.class.getPackage().getName().replaceAll("\\.", "/") + "/";
	private String name;
	private Context appContext;
	
	public SelectTextDrawableSource(String name, Context context) {
		this.name = name;
        this.appContext = context.getApplicationContext();
	}

	@Override
	public final String getName2() {
		return name;
	}

	@Override
	public final Drawable createDrawable() {
		// An unknown name gives identifier 0, and getDrawable then throws instead of returning
		// null.
		int resId = appContext.getResources().getIdentifier(
				name, "drawable", appContext.getPackageName());
		return appContext.getResources().getDrawable(resId);
	}

}
