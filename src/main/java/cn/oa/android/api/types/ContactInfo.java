/*
 * Mutable bean with a count, a creation time string, an int file size and a file path, each 0 or
 * null until set.
 */
package cn.oa.android.api.types;

public class ContactInfo implements ApiDataType {
	private int count;
	private String createTime;
	/**
	 * An int, so the largest size it holds is 2^31-1 bytes, about 2 GB.
	 */
	private int fileSize;
	private String filePath;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
