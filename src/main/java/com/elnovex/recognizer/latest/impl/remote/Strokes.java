/*
 * Parcelable wrapper that carries a list of strokes, each a float array, to the recognition
 * service, prefixed with the stroke count.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.Parcel;
import android.os.Parcelable;

public final class Strokes implements Parcelable {
	public static final Parcelable.Creator<Strokes> CREATOR = new Parcelable.Creator<Strokes>() {
		public final Strokes createFromParcel(Parcel in) {
			return new Strokes(in);
		}

		public final Strokes[] newArray(int size) {
			return new Strokes[size];
		}
	};

	private float[][] points;
	
	public Strokes(float[][] points) {
		this.points = points;
	}

	public Strokes(Parcel parcel) {
		readFromParcel(parcel);
	}

	public final float[][] getPoints() {
		return points;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		// Count first, then each stroke's array; readFromParcel reads the count to size the outer
		// array. Two strokes of 4 and 6 floats write 2, then the two arrays, each with its own
		// length.
		int n = points.length;
		parcel.writeInt(n);
		for (int i = 0; i < n; i++) {
			parcel.writeFloatArray(points[i]);
		}
	}

	private void readFromParcel(Parcel parcel) {
		int n = parcel.readInt();
		points = new float[n][];
		for (int i = 0; i < n; i++) {
			points[i] = parcel.createFloatArray();
		}
	}
}
