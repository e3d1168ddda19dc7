/*
 * Request callback: subclasses implement onResult and onFailure; onStart and onFinish default to
 * no-ops.
 */
package cn.oa.android.api;

public abstract class HttpCallBack {
	
	//重写 必选
	public abstract void onResult(Object res, boolean tag,String msg); 
	public abstract void onFailure();
	
	//重写 可选
	public void onStart(){}
	public void onFinish(){}

}
