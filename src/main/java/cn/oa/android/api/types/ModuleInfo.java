/*
 * Describes one tab: its numeric id, its name, and its child data kept as one string.
 */
package cn.oa.android.api.types;

public class ModuleInfo implements ApiDataType {
	private int tabId;
	private String tabName;
	/**
	 * childData is stored as a single unparsed string; this class does not read its contents.
	 */
	private String childData;

	public int getTabId() {
		return tabId;
	}

	public void setTabId(int tabId) {
		this.tabId = tabId;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getChildData() {
		return childData;
	}

	public void setChildData(String childData) {
		this.childData = childData;
	}
}
