/*
 * Holds a process-wide registry of drawable sources keyed by name. findDrawable asks the matching
 * source for a drawable on every call, and the manager does not cache the result.
 */
package com.elnovex.widget.ui.shape.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class ResourceManager {

	private static ResourceManager instance = new ResourceManager();

	private HashMap stringSources = new HashMap();
	private HashMap drawableSources = new HashMap();

	public static void setupResource(Context context) {
		Resource.initResources(context);
	}

	public static ResourceManager getDefault() {
		return instance;
	}

	public final void registerSource(ResourceManager$DrawableSource source) {
		drawableSources.put(source.getName2(), source);
	}

	/**
	 * Searches this manager, then the shared default instance if that is a different object. It
	 * returns null when neither has a source for the name or the source returns null.
	 */
	public final Drawable findDrawable(String name) {
		ResourceManager r = this;
		do {
			ResourceManager$DrawableSource source = (ResourceManager$DrawableSource) r.drawableSources
					.get(name);
			if (source != null) {
				Drawable d = source.createDrawable();
				if (d != null) {
					return d;
				}
			}

		} while (r != instance && (r = instance) != null);

		return null;
	}
}
