/*
 * Pairs a shop (id and name) with an area (id and name); the ids start at 0 and the names at null
 * until set.
 */
package cn.oa.android.api.types;

public class InventoryInfo implements ApiDataType {
	private int shopId;
	private String shopName;
	private int areaId;
	private String areaName;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
