/*
 * Holds one attachment row as read back by TaskSqlite.queryPendingAttachments: file path, name,
 * delete flag, upload ratio, file key and attachment id. Only the path, name and delete flag have
 * getters.
 */
package cn.oa.android.app.background;

public class AttInfo {
	private String attId;
	private int fileDel;
	private String fileName;
	private String filePath;
	private int ratio;
	private String fileKey;

	public final void setAttId(String attId) {
		this.attId = attId;
	}

	public final int getFileDel() {
		return fileDel;
	}

	public final void setFileDel(int fileDel) {
		this.fileDel = fileDel;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public final void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

}
