/*
 * Looks up drawables by resource name in the app package. getNinePathDrawable stores the given
 * context in a static field, and getDrawable reuses that field, so getDrawable needs an earlier
 * getNinePathDrawable call.
 */
package com.elnovex.widget.ui.shape.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Hashtable;

public class LocalDrawableSource {
	private static final Class ownClass = LocalDrawableSource.class;
	private static final String resourcePrefix = "/"
			+ ownClass.getPackage().getName().replaceAll("\\.", "/") + "/";
	private static Hashtable cache = new Hashtable();
	private static Context appContext;

	public static Drawable getDrawable(String name) {
		return getNinePathDrawable(name, appContext);
	}
	public static Drawable getNinePathDrawable(String name, Context appCtx) {
		appContext = appCtx;
		// getIdentifier returns 0 for an unknown name, and getDrawable then throws
		// Resources.NotFoundException.
		int resId = appCtx.getResources().getIdentifier(name, "drawable",
				appContext.getPackageName());
		return appContext.getResources().getDrawable(
				resId);
	}

}
