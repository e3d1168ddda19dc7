/*
 * Holds one project record: name and id, alias, description fields, dates, progress and a string
 * of project users. Each getter and setter reads or writes one field with no checks.
 */
package cn.oa.android.api.types;

public class ProjectInfo implements ApiDataType {
	private String name;
	private int id;
	/**
	 * All three dates are plain strings, so ordering or comparing them depends on their text
	 * format.
	 */
	private String startdate;
	private String finishdate;
	private String currentdate;
	private String alias;
	private String promise;
	private String introduction;
	/**
	 * Any int is accepted; nothing keeps percentcomplete within 0 to 100.
	 */
	private int percentcomplete;
	private int totalduration;
	/**
	 * The project users arrive as one string, not a list, so any split into individual users is
	 * left to the caller.
	 */
	private String projectusers;
	
	
	public String getProjectusers() {
		return projectusers;
	}
	public void setProjectusers(String projectusers) {
		this.projectusers = projectusers;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public String getFinishdate() {
		return finishdate;
	}
	public void setFinishdate(String finishdate) {
		this.finishdate = finishdate;
	}
	public String getCurrentdate() {
		return currentdate;
	}
	public void setCurrentdate(String currentdate) {
		this.currentdate = currentdate;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getPromise() {
		return promise;
	}
	public void setPromise(String promise) {
		this.promise = promise;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public int getPercentcomplete() {
		return percentcomplete;
	}
	public void setPercentcomplete(int percentcomplete) {
		this.percentcomplete = percentcomplete;
	}
	public int getTotalduration() {
		return totalduration;
	}
	public void setTotalduration(int totalduration) {
		this.totalduration = totalduration;
	}

}
