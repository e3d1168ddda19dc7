package com.elnovex.eink.util;

import com.elnovex.eink.builder.bridge.Bridge;
import com.elnovex.eink.builder.bridge.BridgeContext;
import com.elnovex.eink.style.UnknownAttribute;


/**
 * Holds at most one attribute per class; adding one replaces the existing attribute it is an
 * instance of.
 */
public class AttributeSet implements Cloneable {
	
	private Object[] scratch;
	private Object[] attributes = EmptyArray.OBJECTS;

	public AttributeSet() {
		super();
	}

	public AttributeSet(AttributeSet as) {
	    // The array is shared, not copied; mergeAttributes and clear assign a new array instead of
	    // writing into it, so later changes to either set do not reach the other.
	    this.attributes = as.attributes;
	}
	
    @Override
    public Object clone() throws CloneNotSupportedException {
        AttributeSet newAS = (AttributeSet) super.clone();
        // Each attribute is rebuilt through its Bridge's toValue and toObject, so the clone holds
        // new instances.
        BridgeContext context = new BridgeContext();
        newAS.attributes = new Object[attributes.length];
        for (int i = 0; i < attributes.length; i ++) {
            Object obj = attributes[i];
            Bridge bridge = context.getBridge(obj);
            if (null != bridge) {
                Object newObj = bridge.toObject(bridge.toValue(obj));
                newAS.attributes[i] = newObj;
            }
        }
        return newAS;
    }
    
	/**
	 * Elements must be non-null. Example: old [A1, B1], new [B2, C1] gives [A1, B2, C1]; B2 takes
	 * B1's slot and C1 is appended.
	 */
	public final void mergeAttributes(Object[] newAttributes) {
	    if (null == newAttributes || newAttributes.length == 0) return;
	    // save the old length of origin array
		int oldSize = attributes.length;
		int newSize = newAttributes.length;
		// set the new length of the new array
		int nextIndex = oldSize;
		// save the entry's index of old array which should be repalced 
		int[] index = new int[newSize];
		// get the class of the new added attribute
		for (int i = 0; i < newSize; ++i){
			Object obj = newAttributes[i];
			Class clazz = obj.getClass();
			boolean allowReplace = false; 
			for (int j = 0; j < attributes.length; ++j) {
                // Matches with isInstance, so an old attribute of a subclass of the new one's
                // class is replaced too; only the first match is used.
                if (clazz.isInstance(attributes[j])) {
                    if (clazz == UnknownAttribute.class) {
                        UnknownAttribute addedAttribute = (UnknownAttribute) obj;
                        UnknownAttribute existingAttribute = (UnknownAttribute) attributes[j];
                        // UnknownAttributes replace one another only when getType matches.
                        if (addedAttribute.getType() != existingAttribute.getType()) {
                            continue;
                        }
                    }
                    allowReplace = true;
                    index[i] = j;
                    break;
                }
            }
			if (!allowReplace) {
				// Unmatched new attributes get slots after the old ones, in input order.
				index[i] = nextIndex;
				nextIndex += 1;
			}
		}		
		// create a new array which length is the nextIndex
		Object[] resultList;
		resultList = new Object[nextIndex];
		// fill the new array with the new attributes, keeping the old ones elsewhere
		for (int i = 0; i < resultList.length; ++i){
		    boolean found = false;
		    for (int j = 0; j < newSize; ++j) {
		        // No break here: when two new attributes map to the same slot, the later one wins.
		        if (index[j] == i) {
		            resultList[i] = newAttributes[j];
		            found = true;
		        }
		    }
		    if (!found) {
		        resultList[i] = attributes[i];
		    }
		}
		attributes = resultList;
	}
	/**
	 * Adds an attribute, replacing an existing one of the same class.
	 * 
	 * @param newAttribute 
	 */
	public final void addAttribute(Object newAttribute) {
		if (null == newAttribute) return;
		if (null == scratch) {
		    scratch = new Object[1];
		}
		// Reuses a one-element array to pass the attribute, then clears it so this set does not
		// hold the reference.
		scratch[0] = newAttribute;
		mergeAttributes(scratch);
		scratch[0] = null;
	}	
	/**
	 * @i18n DESIGN_INTENT 清空所有的属性
	 */
	public final void clear() {
		attributes = EmptyArray.OBJECTS;
	}
	/**
	 * Gets all attributes that are instances of the given class.
	 * @param clazz
	 * @return
	 */
	public final Object[] getAttributes(Class clazz) {
		// Null for a null class, an empty array when nothing matches.
		return ArraysUtil.getArrays(attributes, clazz);
	}
	/**
	 * Gets the attribute.
	 * @param clazz
	 * @return
	 */
	public final Object getAttribute(Class clazz) {
		return ArraysUtil.getObject(attributes, clazz);
	}

	@Override
	public int hashCode() {
		int h = 0;
		for (int i = 0; i < attributes.length; i ++) {
			if (null != attributes[i]) h += attributes[i].hashCode();
		}
		return h;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(null == obj || !(obj instanceof AttributeSet)) return false;
		AttributeSet as = (AttributeSet) obj;
		int length = as.attributes.length;
		if(length != attributes.length) return false;
		// Two empty sets are equal.
		if (length == 0) return true;
		// Each attribute must match a distinct attribute of the other set; the stored order of
		// neither set is changed.
		boolean[] matched = new boolean[length];
		for (int i =0; i < length; i ++) {
			boolean found = false;
			for (int j = 0; j < length; j ++) {
				if (!matched[j] && as.attributes[j].equals(attributes[i])) {
					matched[j] = true;
					found = true;
					break;
				}
			}
			if (!found) return false;
		}
		return true;
	}
}
