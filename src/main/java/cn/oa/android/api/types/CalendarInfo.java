/*
 * Mutable bean for one calendar entry: title, content, start date, start and end hour and minute
 * as separate strings, a beforetype code, an item count and an id.
 */
package cn.oa.android.api.types;

public class CalendarInfo implements ApiDataType {
	/**
	 * Has a setter but no getter in this class, like itemcount.
	 */
	private int beforetype;
	private String content;
	/**
	 * Hours and minutes are separate strings; joining them into a time is up to the caller.
	 */
	private String endhour;
	private String endminute;
	private String startdate;
	private String starthour;
	private String startminute;
	private String title;
	private int itemcount;

	public void setBeforetype(int beforetype) {
		this.beforetype = beforetype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEndhour() {
		return endhour;
	}

	public void setEndhour(String endhour) {
		this.endhour = endhour;
	}

	public String getEndminute() {
		return endminute;
	}

	public void setEndminute(String endminute) {
		this.endminute = endminute;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getStarthour() {
		return starthour;
	}

	public void setStarthour(String starthour) {
		this.starthour = starthour;
	}

	public String getStartminute() {
		return startminute;
	}

	public void setStartminute(String startminute) {
		this.startminute = startminute;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItemcount(int itemcount) {
		this.itemcount = itemcount;
	}

	/**
	 * Declared after the methods but starts at 0 like the others.
	 */
	private int calendarId;

	/**
	 * The getter spells the name getCalendarid while the setter is setCalendarId, so tools that
	 * pair accessors by name see two different properties.
	 */
	public int getCalendarid() {
		return calendarId;
	}

	public void setCalendarId(int calendarId) {
		this.calendarId = calendarId;
	}
}
