/*
 * Draws a node's bitmap at its natural pixel size, with bounds taken from the bitmap's width and
 * height and cached until the bounds dirty bit is set.
 */
package com.elnovex.eink.renderer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.ImageNode;
import com.elnovex.eink.style.InkPaint;

public class ImageNodeRI extends GraphicsNodeRI {
	
	private RectF bounds;
	public ImageNodeRI(GraphicsNode node) {
		super(node);
	}

	/**
	 * A missing node or bitmap gives null bounds, so the base draw skips the image. A 640 by 480
	 * bitmap gives bounds 0,0,640,480.
	 */
	@Override
	protected final RectF getLocalBounds() {
		if ((flags & 0x1000000) != 0) {
			if (super.getNode() != null && ((ImageNode)super.getNode()).getBitmap() != null) {
				Bitmap bmp = ((ImageNode)super.getNode()).getBitmap();
				int width = bmp.getWidth();
				int height = bmp.getHeight();

			      if (bounds == null) {
			    	  bounds = new RectF(0, 0, width, height);
			      } else {
			    	  bounds.set(0, 0, width, height);
			      }
			} else {
				bounds = null;
			}
            flags &= ~0x1000000;
		}
	   return bounds;
	}

	/**
	 * Reads the bounds field filled by getLocalBounds, which the base draw calls before
	 * drawContent.
	 */
	@Override
	protected final void drawContent(Canvas canvas, InkPaint paint) {
		if (super.getNode() != null && ((ImageNode)super.getNode()).getBitmap() != null)
			canvas.drawBitmap(((ImageNode)super.getNode()).getBitmap(), bounds.left, bounds.top, paint);
	}


	@Override
	public final void setBackgroundColor(Integer color) {
		
	}



}
