/*
 * Keeps a set of strokes with a width, pen tip and color, turns them into a filled outline Path,
 * draws it onto a Canvas and writes it to or reads it from a Parcel. The shared StrokesFactory
 * singleton builds the outline only when it is asked for, and the result is cached in path.
 * cachedVersion is compared with strokes.version, so the outline is rebuilt only after the strokes
 * change. draw, getDirtyRect and outside callers all read that cached outline. Reading from a
 * Parcel goes back through the factory, which must get its pen tip and width before
 * createRenderer.
 */
package com.elnovex.epen;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

class StrokesRendererImpl implements StrokesRenderer {
	protected float strokeWidth = 1;
	protected int mode = 0;
	protected int color = Color.BLACK;

	protected final Path path;
	protected final Strokes strokes;

	/**
	 * Compared with strokes.version in getOutline, and a mismatch rebuilds path. The constructor
	 * sets it to -1 when no outline was supplied.
	 */
	protected int cachedVersion = 0;

	/**
	 * Null arguments are replaced by a new Path and a new Strokes, so both fields are non-null
	 * afterwards. A supplied path is taken as the outline for strokes version 0.
	 */
	public StrokesRendererImpl(final Strokes strokes, Path path) {
		if (path == null) {
			this.path = new Path();
		} else {
			this.path = path;
		}

		if (strokes == null) {
			this.strokes = new Strokes();
		} else {
			this.strokes = strokes;
		}

		// no outline was given, so force it to be generated on first use
		if (path == null) {
			cachedVersion = -1;
		}
	}

	@Override
	public final Path getOutline() {
		// Empty strokes give an empty outline. The path is rewound rather than rebuilt, and
		// cachedVersion stays as it was.
		if (strokes.isEmpty()) {
			if (!path.isEmpty()) {
				path.rewind();
			}
		} else if (strokes.version != cachedVersion) {
			// The factory is shared, so width and pen tip are pushed into it before each build. A
			// later setWidth or setPentip changes the outline only after the next change to the
			// strokes.
			cachedVersion = strokes.version;
			StrokesFactory factory = StrokesFactory.getInstance();
			factory.setWidth(strokeWidth);
			factory.setPentip(mode);
			// The generated outline is copied into the owned path, so callers always get back the
			// same Path object.
			path.set(factory.generateOutline(strokes));
		}
		return path;
	}

	@Override
	public final Strokes getStrokes() {
		return strokes;
	}

	@Override
	public final float getWidth() {
		return this.strokeWidth;
	}

	@Override
	public final void setWidth(float width) {
		this.strokeWidth = width;
	}

	@Override
	public final int getColor() {
		return this.color;
	}

	@Override
	public final void setColor(int color) {
		this.color = color;
	}

	@Override
	public final void setPentip(int mode) {
		this.mode = mode;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		// The caller's paint color is swapped for this renderer's color only during the draw and
		// then put back, so one Paint can serve many renderers.
		Path path = getOutline();
		if (!path.isEmpty()) {
			int color = paint.getColor();
			paint.setColor(this.color);
			canvas.drawPath(path, paint);
			paint.setColor(color);
		}
	}

	@Override
	public final RectF getDirtyRect(RectF rect) {
		// Fills the caller's rect with the outline bounds and returns it, so one RectF can be
		// reused across calls.
		getOutline().computeBounds(rect, false);
		return rect;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the reads in createFromParcel: width, color, mode, then a
		// presence byte and the strokes.
		dest.writeFloat(strokeWidth);
		dest.writeInt(color);
		dest.writeInt(mode);
		if (strokes != null) {
			dest.writeByte((byte) 1);
			strokes.writeToParcel(dest, flags);
		} else {
			dest.writeByte((byte) 0);
		}

	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Object[] newArray(int size) {
			return new StrokesRendererImpl[size];
		}

		@Override
		public Object createFromParcel(Parcel source) {
			// Returns null unless the presence byte is 1. Otherwise the renderer comes from the
			// factory after it is set up with the pen tip and width read from the parcel.
			StrokesRenderer ret = null;

			float width = source.readFloat();
			int color = source.readInt();
			int mode = source.readInt();

			if (source.readByte() == 1) {
				Strokes strokes = (Strokes) Strokes.CREATOR.createFromParcel(source);

				StrokesFactory factory = StrokesFactory.getInstance();
				factory.setPentip(mode);
				factory.setWidth(width);
				ret = factory.createRenderer(strokes);
				ret.setColor(color);
			}

			return ret;
		}
	};
}
