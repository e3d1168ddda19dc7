/*
 * Carries a recognition result across the service binder: the candidate strings, one candidate
 * array per segment, and the matching input ranges. Writing and reading must keep the same order,
 * candidates, segment count, each segment array, then the ranges, or the reading side misreads
 * every later field.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnovex.recognizer.latest.InputRange;
import com.elnovex.recognizer.latest.Result;
import com.elnovex.recognizer.latest.helper.EmptyObject;

public final class ResultImpl implements Result, Parcelable {
	
	public static final Parcelable.Creator<ResultImpl> CREATOR = 
		new Parcelable.Creator<ResultImpl>() {
	        public final ResultImpl createFromParcel(Parcel in) {
	        	return new ResultImpl(in);
	        }

			public final ResultImpl[] newArray(int size) {
				return new ResultImpl[size];
			}
		};
	
	private String[] candidates;
	private String[][] candidateLists;
	private InputRangeList ranges;

	public ResultImpl(Result result) {
		candidates = result.getCandidates();
		candidateLists = result.getSegments();
		this.ranges = new InputRangeList(result.getInputRanges());
	}

	public ResultImpl(Parcel parcel) {
		readFromParcel(parcel);
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeStringArray(candidates);
		// writeStringArray covers one level only, so the segment count goes first and
		// readFromParcel uses it to size the outer array; three segments write 3, then three
		// string arrays.
		int n = candidateLists.length;
		parcel.writeInt(n);
		for (int i = 0; i < n; i++) {
			parcel.writeStringArray(candidateLists[i]);
		}
		ranges.writeToParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		candidates = parcel.createStringArray();
		int n = parcel.readInt();
		candidateLists = new String[n][];
		for (int i = 0; i < n; i++) {
			candidateLists[i] = parcel.createStringArray();
		}
		ranges = new InputRangeList(parcel);
	}

	@Override
	public final String getText() {
		// With zero candidates the shared empty string is returned rather than indexing past the
		// array.
		return candidates.length > 0 ? candidates[0] : EmptyObject.emptyString;
	}

	@Override
	public final String[] getCandidates() {
		return candidates;
	}

	@Override
	public final String[][] getSegments() {
		return candidateLists;
	}

	@Override
	public final InputRange[] getInputRanges() {
		return ranges.getRanges();
	}

}
