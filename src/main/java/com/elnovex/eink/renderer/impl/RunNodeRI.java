/*
 * A Layoutable child with zero width and height that ignores setPosition, so a paragraph layout
 * gives it no room.
 */
package com.elnovex.eink.renderer.impl;

import com.elnovex.eink.renderer.Layoutable;

public class RunNodeRI extends LayoutGraphicNodeRenderer implements Layoutable{
	
    protected RunNodeRI() {
        super(null);
    }

	@Override
	public final float getWidth() {
        return 0;
    }

    @Override
    public final float getHeight() {
        return 0;
    }

    @Override
    public final void setPosition(float x, float y) {
    }
}
