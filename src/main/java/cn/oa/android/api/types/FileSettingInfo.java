/*
 * Holds one file's sharing settings as public fields; Serializable with a fixed version id.
 */
package cn.oa.android.api.types;

import java.io.Serializable;

public class FileSettingInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int fileId;
    public String title;
    public int sharePermission;
    public int shareId;
    public String shareNos;
    public String shareTime;
    public int isNotity;

}
