/*
 * Holds a titled entry with a link, key, module code, count text and a list of title and content
 * pairs, filled in through setters.
 */
package cn.oa.android.api.types;

import java.util.List;

public class LotteryInfo implements ApiDataType {

	/**
	 * num is stored as text, not parsed, so "" or a non-numeric value is kept as given.
	 */
	private String title, pathUrl, key, modulecode, num;
	private List<ChildLotteryInfoItem> childLotteryInfoItems;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setModulecode(String modulecode) {
		this.modulecode = modulecode;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setChildLotteryInfoItems(List<ChildLotteryInfoItem> childLotteryInfoItems) {
		this.childLotteryInfoItems = childLotteryInfoItems;
	}

	public static class ChildLotteryInfoItem {
		/**
		 * Both fields are final and set only by the constructor, so an item cannot change once
		 * built.
		 */
		public final String title, content;

		public ChildLotteryInfoItem(String title, String content) {
			this.title = title;
			this.content = content;
		}
	}
}
