package com.elnovex.dom;

/**
 * <p>
 * A value, which is an object associated with an attribute.
 * </p>
 */
public class ObjectValue extends Value {

	/** the attribute value */
	protected final Object object;
	
	/**
	 * <p>
	 * Constructs an <code>ObjectValue</code> with the attribute value.
	 * </p>
	 * 
	 * @param object The attribute value.
	 */
	public ObjectValue(Object object) {
		// Stored as given, null included; equals and hashCode are not overridden, so equality is
		// identity.
		this.object = object;
	}
	
	public int getType() {
		return 14;
	}
	
	public final Object getObject() {
		return this.object;
	}
	
}
