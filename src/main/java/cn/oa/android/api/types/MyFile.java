/*
 * Describes one file or folder entry, its kind given in type by the TYPE_ constants. The three
 * value constructors fill different subsets of fields and leave the rest at Java defaults; the
 * others, such as realPath or isShare, can only be set directly on the public fields. It is
 * Serializable with a fixed serialVersionUID.
 */
package cn.oa.android.api.types;

import java.io.Serializable;

public class MyFile implements ApiDataType,Serializable {
	private static final long serialVersionUID = 1L;
	public static final int TYPE_FOLDER = 0;
	public static final int TYPE_FILE = 1;
	public static final int TYPE_SC_FILE = 2;
	public static final int TYPE_SC_FOLDER = 3;
	public String name;
	public String path;
	public String modifydate;
	public int size;
	public int id;
	public int type;
	public int realType;
	public String realPath;
	public String shareUser;
	public int isShare;
	/**
	 * Each instance gets its own new empty Group, so this list is never shared between entries and
	 * is non-null until reassigned.
	 */
	public Group<MyFile> collegeFiles = new Group<MyFile>();
	public byte[] data;
	public int rootType;
	public int dirNo;
	public int shortId;
	public int parentId;
	public int level;
	public String realId;
	public boolean isSc;
	
	public MyFile() {
		
	}
	public MyFile(int id,String name,int type,byte[] data,String modifydate,String path) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.data = data;
		this.modifydate = modifydate;
		this.path = path;
	}
	public MyFile(int id, String name,int type,int size,String modifydate,String path) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.size = size;
		this.modifydate = modifydate;
		this.path = path;
	}
	public MyFile(int id, String name,int type,String realId) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.realId = realId;
	}
	@Override
	public String toString() {
		return "id:" + id + " name:" + name + " type:" + type + " size:" + size +
			" date:" + modifydate + " path:" + path;
	}
}
