/*
 * Extends ArrayList so a batch of ApiDataType items can travel as one list together with response
 * details: a return code, a cache flag, server time, a type, an update id and a message count.
 * Group is itself an ApiDataType, so groups can be nested.
 */
package cn.oa.android.api.types;

import java.util.ArrayList;
import java.util.Collection;

public class Group<T extends ApiDataType> extends ArrayList<T> implements ApiDataType{

	private static final long serialVersionUID = 1L;
	
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	private int returnCode;
	
	public int getReturnCode() {
		return returnCode;
	}
	
	//是否为缓存
	private int isCache;
	
	public int getIsCache() {
		return isCache;
	}

	public void setIsCache(int isCache) {
		this.isCache = isCache;
	}
	
    //当前服务器时间
    private String nowTime ;
  
    
	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public Group(){}
	
	/**
	 * Copies the given collection's elements into the new list; the extra details keep their
	 * defaults.
	 */
	public Group(Collection<T> c){
		super(c);
	}
	
	private String mType;
	
	private String updateId;
	
	public void setUpdateId(String updateId) {
		this.updateId = updateId;
	}
	public String getUpdateId() {
		return updateId;
	}

	public void setType(String type){
		this.mType = type;
	}
	
	public String getType(){
		return mType;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	private int msgCount;
}
