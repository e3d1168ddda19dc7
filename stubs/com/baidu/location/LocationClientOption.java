// Stand-in for the Baidu location SDK's options: kept, only the address flag is used.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setTimeOut(int timeOut) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setCoorType(String coorType) {
	}
}
