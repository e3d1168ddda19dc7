/*
 * Holds one case row (case, form and app ids, title, creation time and status) and can be passed
 * through a Parcel. writeToParcel writes the three ints and then the three strings, and CREATOR
 * reads them back in that same order into a new instance built with the no-argument constructor.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficalInfo implements ApiDataType, Parcelable {
	private int caseId;
	private int baseFormId;
	private int appId;
	private String title;
	private String createTime;
	private String status;

	public int getCaseId() {
		return caseId;
	}

	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}

	public int getBaseFormId() {
		return baseFormId;
	}

	public void setBaseFormId(int baseFormId) {
		this.baseFormId = baseFormId;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Builds a fresh object and assigns the private fields straight from the parcel, skipping the
	 * setters.
	 */
	public static final Parcelable.Creator<OfficalInfo> CREATOR = new Parcelable.Creator<OfficalInfo>() {
		@Override
		public OfficalInfo createFromParcel(Parcel source) {
			OfficalInfo info = new OfficalInfo();
			// The order here must match writeToParcel field for field, since a Parcel has no
			// names; reading the strings before the ints would shift every value.
			info.caseId = source.readInt();
			info.baseFormId = source.readInt();
			info.appId = source.readInt();
			info.title = source.readString();
			info.createTime = source.readString();
			info.status = source.readString();
			return info;
		}

		@Override
		public OfficalInfo[] newArray(int size) {
			return new OfficalInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 marks that no file descriptors are packed in.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ints go first, then strings; any new field must be added at the same spot on both sides.
		dest.writeInt(caseId);
		dest.writeInt(baseFormId);
		dest.writeInt(appId);
		dest.writeString(title);
		dest.writeString(createTime);
		dest.writeString(status);
	}
}
