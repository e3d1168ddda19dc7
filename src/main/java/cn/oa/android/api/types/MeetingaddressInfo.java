/*
 * Holds a meeting room's id and name plus a check flag, and can be passed through a Parcel.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingaddressInfo implements ApiDataType, Parcelable {
	/**
	 * checked is a public int with no accessors; it is written to and read from the parcel with
	 * the two room fields, so the flag survives the trip.
	 */
	public int checked;
	private String roomid;
	private String roomname;

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public static final Parcelable.Creator<MeetingaddressInfo> CREATOR = new Parcelable.Creator<MeetingaddressInfo>() {
		@Override
		public MeetingaddressInfo createFromParcel(Parcel source) {
			MeetingaddressInfo info = new MeetingaddressInfo();
			// Reads in the exact order writeToParcel writes (roomid, roomname, checked); changing
			// one side without the other mixes up the fields.
			info.roomid = source.readString();
			info.roomname = source.readString();
			info.checked = source.readInt();
			return info;
		}

		@Override
		public MeetingaddressInfo[] newArray(int size) {
			return new MeetingaddressInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(roomid);
		dest.writeString(roomname);
		dest.writeInt(checked);
	}
}
