/*
 * Rebuilds ScrawlView$SavedState objects through its Parcel constructor and allocates arrays of
 * that type for the framework.
 */
package com.elnovex.epen.scrawl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator of {@link ScrawlView$SavedState}.
 */
final class ScrawlView$SavedState$1 implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new ScrawlView$SavedState(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ScrawlView$SavedState[size];
	}
}
