/*
 * Flattenable canvas node that keeps a width and a height, both zero until setSize replaces them
 * together.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.CanvasGraphicsNode;

public class CanvasGraphicsNodeImpl extends FlattenableNode implements CanvasGraphicsNode {
	protected float width;
	protected float height;

	public CanvasGraphicsNodeImpl() {
		super(true);
		this.width = 0;
		this.height = 0;
	}

	@Override
	public final float getWidth() {
		return width;
	}

	@Override
	public final float getHeight() {
		return height;
	}

	/**
	 * No range check is made, so zero or negative sizes are stored as given.
	 */
	@Override
	public final void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
