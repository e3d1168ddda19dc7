/*
 * Carries one day's attendance state: when check-in and check-out may happen, whether each is
 * allowed, required or already done, where each happened, and the record ids involved. It is a
 * plain holder with no logic of its own. Each private member is set and read from outside through
 * its accessors. The two TextView fields are public and let a caller attach the sign-in and
 * sign-out views to the same object as the data behind them.
 */
package cn.oa.android.api.types;

import android.widget.TextView;

public class TodayCheck {
	//上班标识
	private int  start_time_datetype;
	//上班最晚签到时间标识
	private int  checkin_end_time_datetype;
	//下班最晚签到时间标识
	private int  checkout_end_time_datetype;
	//下班标识
	private int  end_time_datetype;

	//签退的经纬度
	private double checkOut_lng;
	/**
	 * Coordinates are plain doubles, so a location that was never set reads as 0.0. That is also a
	 * valid latitude and longitude, so the type alone cannot tell unset from zero.
	 */
	private double checkOut_lat;

	//签到经纬度
	private double check_lng;
	private double check_lat;

	private boolean canCheckIn;// 今日可以签到
	private boolean canCheckOut;// 今日可以签退
	private boolean hashCheckIn; // 是否已经签到
	private boolean hasCheckOut; // 是否已经签退
	/**
	 * Both arrays are stored and returned as the same reference and nothing copies them. A caller
	 * that changes an element after setting or getting an array changes what this object holds.
	 */
	private long[] startTimeArray; // 签到-开始 时间
	private long[] endTimeArray; // 签(退)到-结束 时间
	/**
	 * Kept alongside the arrays as separate strings; nothing here derives one from the other or
	 * checks that they agree.
	 */
	private String startTime; // 签到-开始 时间
	private String endTime; // 签(退)到-结束 时间
	private String ruleid;

	/**
	 * Ids are held as strings rather than ints and stay null until set.
	 */
	private String checkInId;
	private String checkOutId;

	/**
	 * These four longs read 0 until set. Nothing here orders start against end, so keeping
	 * checkInStartTime at or before checkInEndTime is left to whoever fills the object.
	 */
	private long checkInStartTime;
	private long checkInEndTime;
	private long checkOutStartTime;
	private long checkOutEndTime;
	private String date;
	/**
	 * The six booleans (can, has and need, for in and out) all start false and are set
	 * independently of one another.
	 */
	private boolean needCheckIn;
	private boolean needCheckOut;
	
	/**
	 * The four *_datetype ints read 0 when never set.
	 */
	public int getStart_time_datetype() {
		return start_time_datetype;
	}
	public void setStart_time_datetype(int start_time_datetype) {
		this.start_time_datetype = start_time_datetype;
	}
	
	
	public int getCheckin_end_time_datetype() {
		return checkin_end_time_datetype;
	}
	public void setCheckin_end_time_datetype(int checkin_end_time_datetype) {
		this.checkin_end_time_datetype = checkin_end_time_datetype;
	}
	public int getCheckout_end_time_datetype() {
		return checkout_end_time_datetype;
	}
	public void setCheckout_end_time_datetype(int checkout_end_time_datetype) {
		this.checkout_end_time_datetype = checkout_end_time_datetype;
	}
	public int getEnd_time_datetype() {
		return end_time_datetype;
	}
	public void setEnd_time_datetype(int end_time_datetype) {
		this.end_time_datetype = end_time_datetype;
	}
	
	public double getCheckOut_lng() {
		return checkOut_lng;
	}
	public void setCheckOut_lng(double checkOut_lng) {
		this.checkOut_lng = checkOut_lng;
	}
	public double getCheckOut_lat() {
		return checkOut_lat;
	}
	public void setCheckOut_lat(double checkOut_lat) {
		this.checkOut_lat = checkOut_lat;
	}
	public double getCheck_lng() {
		return check_lng;
	}
	public void setCheck_lng(double check_lng) {
		this.check_lng = check_lng;
	}
	public double getCheck_lat() {
		return check_lat;
	}
	public void setCheck_lat(double check_lat) {
		this.check_lat = check_lat;
	}
	public boolean isCanCheckIn() {
		return canCheckIn;
	}
	public void setCanCheckIn(boolean canCheckIn) {
		this.canCheckIn = canCheckIn;
	}
	public boolean isCanCheckOut() {
		return canCheckOut;
	}
	public void setCanCheckOut(boolean canCheckOut) {
		this.canCheckOut = canCheckOut;
	}
	public boolean isHashCheckIn() {
		return hashCheckIn;
	}
	public void setHashCheckIn(boolean hashCheckIn) {
		this.hashCheckIn = hashCheckIn;
	}
	public boolean isHasCheckOut() {
		return hasCheckOut;
	}
	public void setHasCheckOut(boolean hasCheckOut) {
		this.hasCheckOut = hasCheckOut;
	}
	public long[] getStartTimeArray() {
		return startTimeArray;
	}
	public void setStartTimeArray(long[] startTimeArray) {
		this.startTimeArray = startTimeArray;
	}
	public long[] getEndTimeArray() {
		return endTimeArray;
	}
	public void setEndTimeArray(long[] endTimeArray) {
		this.endTimeArray = endTimeArray;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getRuleid() {
		return ruleid;
	}
	public void setRuleid(String ruleid) {
		this.ruleid = ruleid;
	}
	public String getCheckInId() {
		return checkInId;
	}
	public void setCheckInId(String checkInId) {
		this.checkInId = checkInId;
	}
	public String getCheckOutId() {
		return checkOutId;
	}
	public void setCheckOutId(String checkOutId) {
		this.checkOutId = checkOutId;
	}
	public long getCheckInStartTime() {
		return checkInStartTime;
	}
	public void setCheckInStartTime(long checkInStartTime) {
		this.checkInStartTime = checkInStartTime;
	}
	public long getCheckInEndTime() {
		return checkInEndTime;
	}
	public void setCheckInEndTime(long checkInEndTime) {
		this.checkInEndTime = checkInEndTime;
	}
	public long getCheckOutStartTime() {
		return checkOutStartTime;
	}
	public void setCheckOutStartTime(long checkOutStartTime) {
		this.checkOutStartTime = checkOutStartTime;
	}
	public long getCheckOutEndTime() {
		return checkOutEndTime;
	}
	public void setCheckOutEndTime(long checkOutEndTime) {
		this.checkOutEndTime = checkOutEndTime;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public boolean isNeedCheckIn() {
		return needCheckIn;
	}
	public void setNeedCheckIn(boolean needCheckIn) {
		this.needCheckIn = needCheckIn;
	}
	public boolean isNeedCheckOut() {
		return needCheckOut;
	}
	public void setNeedCheckOut(boolean needCheckOut) {
		this.needCheckOut = needCheckOut;
	}
	
	/**
	 * Public view references set by the caller. Holding them keeps those views reachable for as
	 * long as this object is.
	 */
	public TextView signInTv;
	public TextView signOutTv;
	
}
