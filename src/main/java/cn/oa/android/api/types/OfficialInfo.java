/*
 * Holds an announcement's id, title, creation time, body and attachments as public strings.
 */
package cn.oa.android.api.types;

public class OfficialInfo implements ApiDataType {
	public String announcementid;
	public String title;
	public String createTime;
	public String officialInfo;
	public String attachments;
}
