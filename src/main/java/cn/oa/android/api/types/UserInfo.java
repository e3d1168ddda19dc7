/*
 * Holds a user's profile, the list of enterprises tied to that user, the chosen enterprise and its
 * API address, colleague sync data and a grid display flag. Static helpers build avatar URLs from
 * an API base, and getEnterpriseInfo looks an enterprise up by number in the list. The object
 * travels through a Parcel, with CREATOR reading the fields back in exactly the order
 * writeToParcel writes them, ending with the enterprise list.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A user: the signed-in one (with the enterprises from the login answer) or a colleague.
 */
public class UserInfo implements ApiDataType, Parcelable {
	public int userNo;
	public String userName;
	public String spellName;
	public String email;
	public String mobile;
	public String signature;
	public String department;
	public String position;
	public String employeeName;
	/**
	 * avater keeps the field's spelling as it stands and is parceled under that name.
	 */
	public String avater;
	public String status;
	public int departmentId;
	public int positionId;
	public int gender;
	public int hideChangePwd;
	public int isBindMobile;
	/**
	 * isChangePwd is a boolean, but it travels through the parcel as an int, 1 or 0.
	 */
	public boolean isChangePwd;
	/**
	 * field is not written to the parcel, so a copy read back from one has it null.
	 */
	public UserField field;
	/**
	 * Created empty with the object, so lookups on a fresh user return null rather than throwing,
	 * and parcel reading fills this same list.
	 */
	public ArrayList<EnterpriseInfo> enterprises = new ArrayList<EnterpriseInfo>();
	/** The enterprise chosen on this device, and its api url. */
	public int enterpriseId;
	public String api;
	/** Colleague sync: the user's number and department numbers as the server lists them. */
	public String addUserNo;
	public String addDepartNo;
	/**
	 * addUserNo, addDepartNo and isAll are not parceled; after a trip through a Parcel they are
	 * null or 0.
	 */
	public int isAll;
	/** 1 for the "add" cell of a colleague grid. */
	public int showType;
	private int isBindEmail;
	private int bindingtype;

	/** The url of a user's avatar image on the enterprise server at apiUrl. */
	public static String getAvatarUri(String apiUrl, int userNo) {
		// apiUrl is joined directly to the path, so it must already end with the separator; for
		// example, userNo 12 gives apiUrl + "v2/api/com/sys_ajax?action=getavatar&userno=12".
		return apiUrl + "v2/api/com/sys_ajax?action=getavatar&userno=" + userNo;
	}

	public static String getSmallAvatarUri(String apiUrl, int userNo) {
		// Appends a size parameter to the full avatar URL, giving "...&userno=12&size=small" for
		// user 12.
		return getAvatarUri(apiUrl, userNo) + "&size=small";
	}

	/** The user's enterprise with that number, or null. */
	public EnterpriseInfo getEnterpriseInfo(int enterpriseNo) {
		// Linear scan in list order; if two entries share a number the first one wins, and an
		// empty list gives null.
		for (EnterpriseInfo enterprise : enterprises) {
			if (enterprise.enterpriseno == enterpriseNo) {
				return enterprise;
			}
		}
		return null;
	}

	public ArrayList<EnterpriseInfo> getEnterprises() {
		return enterprises;
	}

	public int getUserNo() {
		return userNo;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getDepartmentid() {
		return departmentId;
	}

	public void setDepartmentid(int departmentId) {
		this.departmentId = departmentId;
	}

	public int getPositionid() {
		return positionId;
	}

	public void setPositionid(int positionId) {
		this.positionId = positionId;
	}

	public int getIsBindEmail() {
		return isBindEmail;
	}

	public void setIsBindEmail(int isBindEmail) {
		this.isBindEmail = isBindEmail;
	}

	public void setBindingtype(int bindingtype) {
		this.bindingtype = bindingtype;
	}

	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel source) {
			// The no-argument constructor runs first, so enterprises already holds an empty list
			// before it is filled at the end.
			UserInfo user = new UserInfo();
			user.userNo = source.readInt();
			user.userName = source.readString();
			user.spellName = source.readString();
			user.email = source.readString();
			user.mobile = source.readString();
			user.signature = source.readString();
			user.department = source.readString();
			user.position = source.readString();
			user.employeeName = source.readString();
			user.avater = source.readString();
			user.status = source.readString();
			user.departmentId = source.readInt();
			user.positionId = source.readInt();
			user.gender = source.readInt();
			user.hideChangePwd = source.readInt();
			user.isBindMobile = source.readInt();
			// Any int other than 1 reads back as false.
			user.isChangePwd = source.readInt() == 1;
			user.isBindEmail = source.readInt();
			user.bindingtype = source.readInt();
			user.enterpriseId = source.readInt();
			user.api = source.readString();
			user.showType = source.readInt();
			// Reads into the list the constructor made; this must stay the last read because
			// writeToParcel writes the list last.
			source.readTypedList(user.enterprises, EnterpriseInfo.CREATOR);
			return user;
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is fixed: userNo, eleven strings, five ints, isChangePwd as an int, isBindEmail,
		// bindingtype, enterpriseId, api, showType, then the enterprise list; CREATOR must mirror
		// any change.
		dest.writeInt(userNo);
		dest.writeString(userName);
		dest.writeString(spellName);
		dest.writeString(email);
		dest.writeString(mobile);
		dest.writeString(signature);
		dest.writeString(department);
		dest.writeString(position);
		dest.writeString(employeeName);
		dest.writeString(avater);
		dest.writeString(status);
		dest.writeInt(departmentId);
		dest.writeInt(positionId);
		dest.writeInt(gender);
		dest.writeInt(hideChangePwd);
		dest.writeInt(isBindMobile);
		dest.writeInt(isChangePwd ? 1 : 0);
		dest.writeInt(isBindEmail);
		dest.writeInt(bindingtype);
		dest.writeInt(enterpriseId);
		dest.writeString(api);
		dest.writeInt(showType);
		// writeTypedList writes each EnterpriseInfo with its own writeToParcel, which CREATOR
		// reads back with EnterpriseInfo.CREATOR.
		dest.writeTypedList(enterprises);
	}
}
