/*
 * Root element of a tree, built with kind 0 and no owning document, so its own getDocument returns
 * null. It creates child elements bound to itself and keeps document-wide byte arrays and
 * accumulated text.
 */
package com.elnovex.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * A DOM document.
 * </p>
 */
public class Document extends Element {
	
	private final ArrayList byteArrays = new ArrayList();
	
	private final ArrayList pending = new ArrayList();
	
	private final StringBuilder text = new StringBuilder();
	
	public Document() {
		super(0, null);
	}
	
	public final Element createElement(int kind) {
		return new Element(kind, this);
	}
	
	public final List getByteArrays() {
		return byteArrays;
	}
	
	public final StringBuilder getText() {
		return text;
	}
	
	public final int addByteArray(byte[] bytes) {
		byteArrays.add(bytes);
		// Returns the position of the array just added, so the first call gives 0 and the second
		// gives 1; an equal array added twice gets two indices.
		return byteArrays.size()-1;
	}
	
	public final void appendChars(char[] chars) {
		text.append(chars);
	}
}
