/*
 * Rebuilds a TaskInfo from a Parcel by reading values in exactly the order TaskInfo.writeToParcel
 * wrote them.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

class TaskInfoCreator implements Parcelable.Creator<TaskInfo> {
	@Override
	public TaskInfo createFromParcel(Parcel in) {
		// Starts from the no-argument constructor, so the fields never read here (subtask,
		// commentcount, firstcomment) keep their declared initial values.
		TaskInfo ti = new TaskInfo();
		ti.setName(in.readString());
		ti.setId(in.readInt());
		ti.setProjectId(in.readInt());
		ti.setParentid(in.readInt());
		ti.setStartdate(in.readString());
		ti.setFinishdate(in.readString());
		ti.setPercentcomplete(in.readInt());
		ti.setStatus(in.readInt());
		ti.setJoinusers(in.readString());
		ti.setAccepter(in.readString());
		ti.setNotes(in.readString());
		ti.setAvatars(in.readString());
		ti.setJoinuserids(in.readString());
		ti.setCreatorid(in.readInt());
		ti.setCount(in.readInt());
		ti.setPrority(in.readInt());
		ti.setAccepteruserid(in.readInt());
		ti.setAcceptancetime(in.readString());
		ti.setAcceptancename(in.readString());
		ti.setAttachments(in.readString());
		ti.setCreatetime(in.readString());
		ti.setNowtime(in.readString());
		ti.setHandeler(in.readInt());
		ti.setShareState(in.readString());
		ti.setShareNo(in.readString());
		ti.setShareName(in.readString());
		ti.setModelid(in.readInt());
		// category is the last value written, so it is the last one read.
		ti.setCategory(in.readString());
		return ti;
	}

	/**
	 * Array factory the Parcelable contract requires; every slot starts null.
	 */
	@Override
	public TaskInfo[] newArray(int size) {
		return new TaskInfo[size];
	}
}
