/*
 * Holds a user's check records for one date, both as a single list and grouped by string key into
 * ItemList values.
 */
package cn.oa.android.api.types;

import java.util.List;
import java.util.Map;

/**
 * 考勤时间段数据解析实体
 */
public class CheckList {

	public String schedulename;
	public String date;
	public int userNo;
	public List<CheckInfo> checkList;
	public Map<String,ItemList> contents;
	
	
	public class ItemList{
		public String schedulename;
		public List<CheckInfo> items;
	}

}
