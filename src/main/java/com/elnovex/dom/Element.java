/*
 * Tree node holding an ordered child list, its parent, its owning document and int-keyed values in
 * a SparseArray. appendChild detaches a node from any former parent before adding it last, and
 * each child's index mirrors its list position so it can be removed directly.
 */
package com.elnovex.dom;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * <p>
 * A DOM element.
 * </p>
 */
public class Element {
	
	/**
	 * Position within the parent's children list, kept current by reindexFrom after every insert
	 * or removal.
	 */
	private int index;
	
	private final int kind;
	
	private final Document document;
	
	private Element parent;
	
	private final ArrayList children = new ArrayList();
	
	private final SparseArray values = new SparseArray();
	
	Element(int kind, Document document) {
		this.document = document;
		this.parent = null;
		this.kind = kind;
	}
	
	public final int getKind() {
		return kind;
	}
	
	public final Element getParent() {
		return parent;
	}
	
	public final Document getDocument() {
		return document;
	}
	
	public final int getChildCount() {
		return children.size();
	}
	
	public final Element getChild(int index) {
		return (Element)children.get(index);
	}
	
	public final Element appendChild(Element e) {
		int index = children.size();
		if (e.parent != null) {
			int prevIndex = e.index;
			// Removing by the stored position depends on index matching the list; later siblings
			// then shift down one place and are renumbered.
			e.parent.children.remove(prevIndex);
			e.parent.reindexFrom(prevIndex);
		}
		// Size is read again because, when e already belongs to this element, the removal above
		// shrank this list.
		index = children.size();
		children.add(index, e);
		e.parent = this;
		// Since e goes at the end, only e is renumbered; a third child gets index 2.
		reindexFrom(index);
		return e;
	}
	
	public final Value getValue(int key) {
		return (Value)values.get(key);
	}
	
	public final void setValue(int key, Value value) {
		values.put(key, value);
	}
	
	public final SparseArray getValues() {
		return values;
	}
	
	private void reindexFrom(int index) {
		for (int i = index; i < children.size(); i++) {
			((Element)children.get(i)).index = i;
		}
	}
	
}
