/*
 * A leaf node that carries a public Value field and a Bitmap. setBitmap stores the given reference
 * as it is.
 */
package com.elnovex.eink.data.impl;

import android.graphics.Bitmap;

import com.elnovex.dom.Value;
import com.elnovex.eink.data.ImageNode;

public class ImageNodeImpl extends GraphicsNodeImpl implements ImageNode
{

	public Value	value;
	private Bitmap bitmap;

	@Override
	public final void setBitmap(Bitmap bmp)
	{
		bitmap = bmp;
	}

	@Override
	public final Bitmap getBitmap()
	{
		return bitmap;
	}
}
