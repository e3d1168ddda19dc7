/*
 * Accumulates strokes for recognition, with settings for a stroke limit, input type and language,
 * plus clearing and disposal.
 */
package com.elnovex.recognizer.latest;

import com.elnovex.util.Disposable;

public interface HandwritingContext extends Disposable {
	
	void setMaxStrokes(int count);
	
	void setInputType(int inputType);
	
	void setLanguage(int language);
	
	void addStroke(Stroke stroke);
	
	void clear();
	
	public static class Language {
	}
	
	public static class InputType {
	}
}
