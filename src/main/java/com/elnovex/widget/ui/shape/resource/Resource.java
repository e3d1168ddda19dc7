/*
 * Registers the named drawable sources for the widget UI with the shared ResourceManager and reads
 * the line spacing dimension. initResources is reached through ResourceManager.setupResource, and
 * until it runs, lineSpace reads 0.
 */
package com.elnovex.widget.ui.shape.resource;

import android.content.Context;

import com.elnovex.eink.R;

public final class Resource {

	public static float lineSpace = 0;
	static void initResources(Context context) {
		ResourceManager resourceManager = ResourceManager.getDefault();

		// Each of the four selection corner handles loads _up and _down image variants.
		resourceManager
				.registerSource(new SelectionDrawableSource(
						"selection_item_northeast", context));
		resourceManager
				.registerSource(new SelectionDrawableSource(
						"selection_item_northwest", context));
		resourceManager
				.registerSource(new SelectionDrawableSource(
						"selection_item_southeast", context));
		resourceManager
				.registerSource(new SelectionDrawableSource(
						"selection_item_southwest", context));
		
		// Button backgrounds load _normal and _press variants. Sources are keyed by name, so
		// registering a name again replaces the earlier source.
		resourceManager.registerSource(new ButtonBackgroundSource(
				"eben_candidate_button_left", context));
		resourceManager.registerSource(new ButtonBackgroundSource(
				"eben_candidate_button_middle", context));
		resourceManager.registerSource(new ButtonBackgroundSource(
				"eben_candidate_button_right", context));
		
		// Text selection handles and the enter icon are single drawables, looked up by their exact
		// name.
		resourceManager.registerSource(new SelectTextDrawableSource(
				"select_text_start", context));
		resourceManager.registerSource(new SelectTextDrawableSource(
				"select_text_end", context));
		resourceManager.registerSource(new SelectTextDrawableSource(
				"eben_enter", context));
		resourceManager.registerSource(new ButtonBackgroundSource(
				"eben_paste", context));
		resourceManager.registerSource(new ButtonBackgroundSource(
				"eben_text_box_bg", context));
		// getDimension returns the value converted to pixels for the device's display metrics.
		lineSpace = context.getResources().getDimension(R.dimen.line_space);
	}


	public static float getLineSpace(){
		return lineSpace;
	}
}
