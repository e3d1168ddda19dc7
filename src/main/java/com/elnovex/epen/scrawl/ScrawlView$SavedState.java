/*
 * Carries the pen color, pen width, content-mode flags and stroke renderers of a view across
 * instance-state saves, writing them to a Parcel and reading them back in the same order.
 */
package com.elnovex.epen.scrawl;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.elnovex.epen.StrokesFactory;
import com.elnovex.epen.StrokesRenderer;

class ScrawlView$SavedState extends View.BaseSavedState {
    int color;
	float penWidth;  
	int flags;
	StrokesRenderer[] strokes;

	/**
	 * Constructor called from {@link ScrawlView#onSaveInstanceState()}
	 */
	ScrawlView$SavedState(Parcelable superState) {
		super(superState);
	}

	/**
	 * Constructor called from {@link #CREATOR}
	 */
	ScrawlView$SavedState(final Parcel in) {
		// Reads must mirror writeToParcel exactly: color, width, flags, then a count followed by
		// that many renderers rebuilt by StrokesFactory.
		super(in);
		color = in.readInt();
		penWidth = in.readFloat();
		flags = in.readInt();

		int size = in.readInt();
		strokes = new StrokesRenderer[size];
		for (int i = 0; i < size; i++) {
			strokes[i] = StrokesFactory.createFromParcel(in);
		}
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeInt(color);
		dest.writeFloat(penWidth);

		// this.flags is the saved content mode, not the parcel flags parameter, which is passed on
		// to each renderer instead.
		dest.writeInt(this.flags);

		// strokes must be non-null here; the count goes first so the reading constructor knows how
		// many renderers to create.
		dest.writeInt(strokes.length);
		for (StrokesRenderer renderer: strokes) {
			renderer.writeToParcel(dest, flags);
		}
	}
	
	public static final Parcelable.Creator CREATOR = new ScrawlView$SavedState$1();
}
