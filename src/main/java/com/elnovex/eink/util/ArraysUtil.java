/*
 * Filters an attribute array by class and copies graphics nodes into plain lists. The filters
 * return null rather than throwing when either argument is null.
 */
package com.elnovex.eink.util;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ArraysUtil {
	public static Object getObject(Object[] arrays, Class type) {
		if(type == null || arrays == null){
			return null;
		}
		for(int i = 0; i < arrays.length; i ++) {
			// Returns the first match in array order, so later entries of the same class are
			// ignored.
			if(type.isInstance(arrays[i])) {
				return arrays[i];
			}
		}
		return null;
	}
	
	public static Object[] getArrays(Object[] arrays, Class type) {
		if (type == null || arrays == null) {
			return null;
		}
		ArrayList attrList = new ArrayList();
		for(int i = 0; i < arrays.length; i ++) {
			if (type.isInstance(arrays[i])) {
				attrList.add(arrays[i]);
			}
		}
		// Allocating with the runtime component type lets callers cast the result to an array of
		// that class, such as TextSize[]. With no matches the array has length zero.
		Object[] result = (Object[]) Array.newInstance(type, attrList.size());
		for (int i = 0; i < result.length; i ++) {
			result[i] = attrList.get(i);
		}
		return result;
	}
	
	public static List toList(GraphicsNode node) {
		List result = new ArrayList(1);
		result.add(node);
		return result;
	}
	
	public static List toList(GraphicsNode[] nodes) {
		List result = new ArrayList();
		for (int i = 0; i < nodes.length; ++i) {
			result.add(nodes[i]);
		}
		return result;
	}
	
	public static List toList(NodeSequence nodes) {
		List result = new ArrayList(nodes.size());
		for (int i = 0; i < nodes.size(); i ++) {
			result.add(nodes.getNode(i));
		}
		return result;
	}
	
}
