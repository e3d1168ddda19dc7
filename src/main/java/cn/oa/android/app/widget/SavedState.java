/*
 * Saved view state that adds one int, the tab strip's current position, after the parent's state.
 * writeToParcel and the Parcel constructor must keep the same order, and CREATOR is what the
 * platform uses to rebuild the state.
 */
package cn.oa.android.app.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SavedState extends  View.BaseSavedState {
	int position;

	public SavedState(final Parcelable superState) {
		super(superState);
	}

	private SavedState(final Parcel in) {
		super(in);
		this.position = in.readInt();
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.position);
	}

	public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
		@Override
		public SavedState createFromParcel(final Parcel in) {
			return new SavedState(in);
		}

		@Override
		public SavedState[] newArray(final int size) {
			return new SavedState[size];
		}
	};
}
