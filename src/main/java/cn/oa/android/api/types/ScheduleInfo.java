/*
 * Holds one schedule entry with its id, type tag, time texts, counts, address, remark and user
 * lists, plus a map that groups item rows by type. The plain fields go through getters and
 * setters. addItem builds the map one row at a time, creating each group's list the first time
 * that type appears, and getItem hands out the same map.
 */
package cn.oa.android.api.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduleInfo implements ApiDataType {
	private int id;
	/**
	 * idType is a separate string from the keys of the item map, which come from the idtype
	 * argument of addItem.
	 */
	private String idType;
	private String time;
	/**
	 * Both counts stay 0 until set.
	 */
	private int checkcount;
	private int workcount;
	private String title;
	private String starttime;
	private String endtime;
	private String address;
	private String remark;
	private String joinusers;
	private String attachmentids;
	private String readuser;
	private String unreaduser;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCheckcount() {
		return checkcount;
	}

	public void setCheckcount(int checkcount) {
		this.checkcount = checkcount;
	}

	public int getWorkcount() {
		return workcount;
	}

	public void setWorkcount(int workcount) {
		this.workcount = workcount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getJoinusers() {
		return joinusers;
	}

	public void setJoinusers(String joinusers) {
		this.joinusers = joinusers;
	}

	public String getAttachmentids() {
		return attachmentids;
	}

	public void setAttachmentids(String attachmentids) {
		this.attachmentids = attachmentids;
	}

	public String getReaduser() {
		return readuser;
	}

	public void setReaduser(String readuser) {
		this.readuser = readuser;
	}

	public String getUnreaduser() {
		return unreaduser;
	}

	public void setUnreaduser(String unreaduser) {
		this.unreaduser = unreaduser;
	}

	/** The schedule's items grouped by their idtype. */
	private final HashMap<String, List<HashMap<String, String>>> item = new HashMap<String, List<HashMap<String, String>>>();

	/**
	 * Returns the live map, not a copy, so changes made by a caller show up in this object.
	 */
	public HashMap<String, List<HashMap<String, String>>> getItem() {
		return item;
	}

	/**
	 * Appends values to the list kept for idtype, keeping insertion order within each group; for
	 * example, adding ("a", r1), ("a", r2), ("b", r3) gives {"a": [r1, r2], "b": [r3]}.
	 */
	public void addItem(String idtype, HashMap<String, String> values) {
		List<HashMap<String, String>> list = item.get(idtype);
		// The first row of a type finds no list, so a new one is put in the map before the add; a
		// null idtype works the same way, since HashMap accepts a null key.
		if (list == null) {
			list = new ArrayList<HashMap<String, String>>();
			item.put(idtype, list);
		}
		// The same values map can be added twice and then appears twice in its list.
		list.add(values);
	}
}
