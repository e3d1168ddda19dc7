/*
 * Serializable visit record with public fields.
 */
package cn.oa.android.api.types;

import java.io.Serializable;

public class VisitItem implements ApiDataType, Serializable{
	private static final long serialVersionUID = 1L;
	public String visitId;
	public String visitor;
	public int hasPositon;
	public String visitTime;
	public String visitCustomer;
	public String visitType;
	public String userNo;
	/**
	 * Appends a random t from 0 to 9. appServer needs a trailing slash, since the path is joined
	 * with no separator.
	 */
	public static String getAvatarUri(String appServer, String userNo) {
		int cc=(int) (Math.random() * 10f); 
		return appServer + "uploads/userfiles/logo/" + userNo + "/" + "thumb2_" + userNo + ".jpg?t=" + cc;
	}
}
