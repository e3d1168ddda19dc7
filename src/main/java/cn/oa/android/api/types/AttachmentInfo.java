/*
 * Mutable bean for one attachment: owner and enterprise numbers, file name, path, URL and type, a
 * long size, creation time, status, remark, tdName, delType and a pic flag, plus an in-memory
 * Bitmap. It implements Serializable, so copies can move through Java serialization, and the
 * bitmap field is left out of those copies.
 */
package cn.oa.android.api.types;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * fields makes earlier serialized copies unreadable.
 */
public class AttachmentInfo implements ApiDataType, Serializable {
	private int attachmentid;
	private int userno;
	private int enterpriseno;
	private String filename;
	private String filepath;
	private String fileurl;
	private String filetype;
	/**
	 * A long, so sizes past 2^31-1 bytes fit, unlike the int fileSize in ContactInfo.
	 */
	private long filesize;
	private String createtime;
	private int status;
	private String remark;
	private String tdName;
	/**
	 * Kept as a String; this class places no rule on its values.
	 */
	private String delType;
	/**
	 * Defaults to false until setPic is called.
	 */
	private boolean pic;

	public int getAttachmentid() {
		return attachmentid;
	}

	public void setAttachmentid(int attachmentid) {
		this.attachmentid = attachmentid;
	}

	public int getUserno() {
		return userno;
	}

	public void setUserno(int userno) {
		this.userno = userno;
	}

	public int getEnterpriseno() {
		return enterpriseno;
	}

	public void setEnterpriseno(int enterpriseno) {
		this.enterpriseno = enterpriseno;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTdName(String tdName) {
		this.tdName = tdName;
	}

	public String getDelType() {
		return delType;
	}

	public void setDelType(String delType) {
		this.delType = delType;
	}

	public boolean isPic() {
		return pic;
	}

	public void setPic(boolean pic) {
		this.pic = pic;
	}

	/** Not serialized: a Bitmap is not Serializable. */
	private transient Bitmap bitmap;

	/**
	 * Returns null until setBitmap runs, and again on any copy rebuilt by deserialization, so
	 * callers must reload the image.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
