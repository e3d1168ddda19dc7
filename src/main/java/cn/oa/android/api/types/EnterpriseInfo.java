/*
 * Besides the setters, all fields are public, so code can set them directly. Parcelable lets
 * instances travel in Intents and Bundles: writeToParcel writes the eight fields in a fixed order,
 * and CREATOR reads them back in that same order. canlogin travels as 1 or 0, and modules as a
 * Serializable HashMap.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * An enterprise the user belongs to, from the login answer: its api url and the modules it has.
 */
public class EnterpriseInfo implements ApiDataType, Parcelable {
	public int enterpriseno;
	public String name;
	public String api;
	public int type;
	/**
	 * An int, not a boolean; this class gives it no fixed range.
	 */
	public int isactive;
	public boolean canlogin;
	public String message;
	/** Module code to module name. */
	public HashMap<String, String> modules;

	public int getEnterpriseno() {
		return enterpriseno;
	}

	public void setEnterpriseno(int enterpriseno) {
		this.enterpriseno = enterpriseno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsactive() {
		return isactive;
	}

	public void setIsactive(int isactive) {
		this.isactive = isactive;
	}

	public boolean isCanlogin() {
		return canlogin;
	}

	public void setCanlogin(boolean canlogin) {
		this.canlogin = canlogin;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public HashMap<String, String> getModules() {
		return modules;
	}

	public void setModules(HashMap<String, String> modules) {
		this.modules = modules;
	}

	/**
	 * Reads must follow writeToParcel's order exactly; a new field has to be added at the same
	 * position in both, or every later field is read wrongly.
	 */
	public static final Parcelable.Creator<EnterpriseInfo> CREATOR = new Parcelable.Creator<EnterpriseInfo>() {
		@SuppressWarnings("unchecked")
		@Override
		public EnterpriseInfo createFromParcel(Parcel source) {
			EnterpriseInfo info = new EnterpriseInfo();
			info.enterpriseno = source.readInt();
			info.name = source.readString();
			info.api = source.readString();
			info.type = source.readInt();
			info.isactive = source.readInt();
			// Any value other than 1 reads back as false.
			info.canlogin = source.readInt() == 1;
			info.message = source.readString();
			// Unchecked cast: a null map written by writeToParcel reads back as null, and anything
			// other than a HashMap throws ClassCastException.
			info.modules = (HashMap<String, String>) source.readSerializable();
			return info;
		}

		@Override
		public EnterpriseInfo[] newArray(int size) {
			return new EnterpriseInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(enterpriseno);
		dest.writeString(name);
		dest.writeString(api);
		dest.writeInt(type);
		dest.writeInt(isactive);
		dest.writeInt(canlogin ? 1 : 0);
		dest.writeString(message);
		// The map goes through Java serialization, so its keys and values must stay Serializable,
		// which Strings are.
		dest.writeSerializable(modules);
	}
}
