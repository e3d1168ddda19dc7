/*
 * Mutable record of one download: URL, path, local location, file name and size, done, ratio, pid,
 * level, file type and time. The three constructors fill different subsets (none; location, done
 * and ratio; path, name, size, pid, level and type), and every field a constructor skips stays 0
 * or null.
 */
package cn.oa.android.api.types;

public class DownLoadInfo {
	private String url;
	private String path;
	private String pathLocation;
	private String fileName;
	private long fileSize;
	private long done;
	/**
	 * Stored as a primitive long; only the getter boxes it.
	 */
	private long ratio;
	private int pid;
	private int level;
	private int fileType;
	private String time;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPathLocation() {
		return pathLocation;
	}

	public void setPathLocation(String pathLocation) {
		this.pathLocation = pathLocation;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDone() {
		return done;
	}

	public void setDone(long done) {
		this.done = done;
	}

	/**
	 * Returns a boxed Long made from the field on each call; unboxing gives back the stored long.
	 */
	public Long getRatio() {
		return ratio;
	}

	public void setRatio(long ratio) {
		this.ratio = ratio;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public DownLoadInfo() {
	}

	/**
	 * Fills only pathLocation, done and ratio; url, fileName and fileSize stay null or 0.
	 */
	public DownLoadInfo(String pathLocation, long done, long ratio) {
		this.pathLocation = pathLocation;
		this.done = done;
		this.ratio = ratio;
	}

	/**
	 * Leaves url, pathLocation, done, ratio and time unset.
	 */
	public DownLoadInfo(String path, String fileName, long fileSize, int pid, int level, int fileType) {
		this.path = path;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.pid = pid;
		this.level = level;
		this.fileType = fileType;
	}
}
