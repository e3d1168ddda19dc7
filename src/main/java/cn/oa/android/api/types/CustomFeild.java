/*
 * Holds one custom form field as seven public strings with no accessors or checks; it is
 * Serializable under a fixed version id, and toString prints every field.
 */
package cn.oa.android.api.types;

import java.io.Serializable;

/*
 * 用于通用公告自定义表单数据
 */
public class CustomFeild implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String tdname;
	public String name;
	public String content;
	public String type;
	public String selectno;
	public String selectvalue;
	public String whichCustom;
	@Override
	public String toString() {
		return "CustomFeild [tdname=" + tdname + ", name=" + name
				+ ", content=" + content + ", type=" + type
				+ ", selectno=" + selectno + ", selectvalue="
				+ selectvalue + ", whichCustom=" + whichCustom + "]";
	}
	
}
