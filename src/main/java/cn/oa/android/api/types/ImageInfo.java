/*
 * Holds an image entry's display data as public fields, including a Bitmap icon and an untyped tag
 * list.
 */
package cn.oa.android.api.types;

import android.graphics.Bitmap;

import java.util.List;

public class ImageInfo {

	public Bitmap icon;
	public String displayName;
	public String path;
	public int id;
	public int picCount;
	public int type;
	public boolean isChecked;
	public String startTime;
	public String endTime;
	public List tag;
	public String picturecount;
	public int picId;
}
