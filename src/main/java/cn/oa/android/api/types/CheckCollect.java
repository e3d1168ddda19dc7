/*
 * Holds attendance statistics for one check type, date and schedule, together with a rule id and a
 * check time. Normal, error and unchecked results each appear twice, once as a raw string and once
 * as a list of integers. The class does not parse the strings into the lists or keep the two forms
 * in step, so each is set separately.
 */
package cn.oa.android.api.types;

import java.util.List;

/**
 * 考勤统计实体
 */
public class CheckCollect {
	private int checkType;
	private String nomarlData;
	private String errorData;
	private String unCheckData;
	/**
	 * The lists are stored by reference and are null until set; each getter returns the same list
	 * object, so changes a caller makes to it are seen here.
	 */
	private List<Integer> nomarlList;
	private List<Integer> errorList;
	private List<Integer> unCheckList;

	public List<Integer> getNomarlList() {
		return nomarlList;
	}

	public void setNomarlList(List<Integer> nomarlList) {
		this.nomarlList = nomarlList;
	}

	public List<Integer> getErrorList() {
		return errorList;
	}

	public void setErrorList(List<Integer> errorList) {
		this.errorList = errorList;
	}

	public List<Integer> getUnCheckList() {
		return unCheckList;
	}

	public void setUnCheckList(List<Integer> unCheckList) {
		this.unCheckList = unCheckList;
	}

	private String ruleId ;
	private String checkTime ;
	private String date;
	private String schedulename;
	public int getCheckType() {
		return checkType;
	}
	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
	public String getNomarlData() {
		return nomarlData;
	}
	public void setNomarlData(String nomarlData) {
		this.nomarlData = nomarlData;
	}
	public String getErrorData() {
		return errorData;
	}
	public void setErrorData(String errorData) {
		this.errorData = errorData;
	}
	public String getUnCheckData() {
		return unCheckData;
	}
	public void setUnCheckData(String unCheckData) {
		this.unCheckData = unCheckData;
	}
	public String getSchedulename() {
		return schedulename;
	}
	public void setSchedulename(String schedulename) {
		this.schedulename = schedulename;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}
	public String getRuleId() {
		return ruleId;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

}
