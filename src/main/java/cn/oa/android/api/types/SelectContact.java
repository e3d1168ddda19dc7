/*
 * Holds one chosen contact's name, number and email and can be passed through a Parcel.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact picked for a phone conference.
 */
public class SelectContact implements Parcelable {
	public String username;
	public String userno;
	public String email;

	public SelectContact(String username, String userno, String email) {
		this.username = username;
		this.userno = userno;
		this.email = email;
	}

	public static final Parcelable.Creator<SelectContact> CREATOR = new Parcelable.Creator<SelectContact>() {
		@Override
		public SelectContact createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the three reads fill username, userno and
			// email in the order writeToParcel writes them.
			return new SelectContact(source.readString(), source.readString(), source.readString());
		}

		@Override
		public SelectContact[] newArray(int size) {
			return new SelectContact[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means no file descriptors are included.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeString(userno);
		dest.writeString(email);
	}
}
