/*
 * Holds nine per-module counts (sys, pms, report, plan, task_unstart, task_unaccept, news,
 * acitvity and meeting) behind getter/setter pairs. Every field is a String, not an int, and
 * starts null, so any code that does arithmetic on them must parse the text and handle null
 * itself.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageNumInfo implements Parcelable, ApiDataType{	
	
	/**
	 * Returns 0: no file descriptors in the flattened form.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	private String sys;

	   public String getSys() {
		return sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	private String pms;
	
	   public String getPms() {
		return pms;
	}

	public void setPms(String pms) {
		this.pms = pms;
	}

	private String report;
	
	   public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	private String plan;
	
	   public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	/**
	 * task_unstart and task_unaccept are separate counts; nothing here sums them into a task
	 * total.
	 */
	private String task_unstart;
	
	   public String getTask_unstart() {
		return task_unstart;
	}

	public void setTask_unstart(String task_unstart) {
		this.task_unstart = task_unstart;
	}

	private String task_unaccept;
	
	   public String getTask_unaccept() {
		return task_unaccept;
	}

	public void setTask_unaccept(String task_unaccept) {
		this.task_unaccept = task_unaccept;
	}

	private String news;
	  
	  public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	private String acitvity;
	  
	  public String getAcitvity() {
		return acitvity;
	}

	public void setAcitvity(String acitvity) {
		this.acitvity = acitvity;
	}

	private String meeting;
	  
	  public String getMeeting() {
		return meeting;
	}

	public void setMeeting(String meeting) {
		this.meeting = meeting;
	}

}
