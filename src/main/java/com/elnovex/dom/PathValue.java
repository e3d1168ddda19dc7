package com.elnovex.dom;

import android.graphics.Path;

/**
 * <p>
 * A value, which is a <code>Path</code> object
 * associated with an attribute.
 * </p>
 */
public class PathValue extends ObjectValue {
	
	/**
	 * <p>
	 * Constructs an <code>PathValue</code> with the <code>Path</code>
	 * object, which represents the attribute value.
	 * </p>
	 */
	public PathValue(Path path) {
		super(path);
	}
	
	public final int getType() {
		// Overrides the plain object type so readers can tell a Path apart.
		return 13;
	}

}
