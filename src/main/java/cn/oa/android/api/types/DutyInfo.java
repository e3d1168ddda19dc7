/*
 * Mutable bean for one day of a duty schedule: date, issign and off_issign flags, type name,
 * holiday, way, unit id and name, item, start and end times, and arrangeid.
 */
package cn.oa.android.api.types;

public class DutyInfo implements ApiDataType {
	private String date;
	/**
	 * Both sign fields are ints, not booleans; this class sets no range for them.
	 */
	private int issign;
	private int off_issign;
	private String typename;
	/**
	 * A String; nothing here turns it into a flag.
	 */
	private String holiday;
	private int way;
	private int unitid;
	private String item;
	private String unitname;
	/**
	 * Start and end times stay as set strings and are not checked against each other.
	 */
	private String starttime;
	private String endtime;
	private int arrangeid;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getIssign() {
		return issign;
	}

	public void setIssign(int issign) {
		this.issign = issign;
	}

	public int getOff_issign() {
		return off_issign;
	}

	public void setOff_issign(int off_issign) {
		this.off_issign = off_issign;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getHoliday() {
		return holiday;
	}

	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}

	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}

	public int getUnitid() {
		return unitid;
	}

	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getUnitname() {
		return unitname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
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

	public int getArrangeid() {
		return arrangeid;
	}

	public void setArrangeid(int arrangeid) {
		this.arrangeid = arrangeid;
	}
}
