/*
 * Turns photographed, gallery-picked or browsed files into AttachmentInfo records and shows them
 * as MyAttLayout rows. Each intake path (takePhotoResult for the camera, getPhotos or
 * getPhotosByMoreSelect for the gallery, selectFile for the file picker) measures the file. Above
 * 102400 bytes it swaps in the compressed copy from ImageUtil.getSmallBitmap and marks it with
 * delType "1". The add methods pick an intake path by addType (1 camera, any other nonzero value
 * file) and bind the result into a container; addFormAttachment also reads the gallery on 0.
 * deleteAttCachePic deletes the files listed with "del" equal to "1".
 */
package cn.oa.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.filecabinet.AddUtils;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.Accessories;
import cn.oa.android.app.widget.MyAttLayout;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtils {
	/**
	 * Set only by setPhotosByMoreSelect, which overwrites it with each call's list.
	 */
	private static List<AttachmentInfo> photos;

	/**
	 * Closes a stream or socket that may be null; a failure to close is only printed.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the byte count that FileInputStream.available reports on a freshly opened stream. It
	 * returns 0 if the file does not exist or cannot be opened, and the stream is closed in
	 * finally either way.
	 */
	public static long getFileSizes(File f) {
		long s = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				s = fis.available();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fis);
			}
		}
		return s;
	}

	/**
	 * 转换文件大小
	 */
	public static String FormetFileSize(long fileS) {
		// Picks a unit by the thresholds 1024, 1048576 and 1073741824 and formats with two
		// decimals. For example, 1536 is under 1048576, so 1536 / 1024 = 1.5 gives "1.50K", while
		// 512 gives "512.00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// Zero is handled first and yields "0k" instead of a formatted byte count.
		if (fileS == 0) {
			fileSizeString = "0k";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			// 1048576=1024*1024
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			// 1073741824 = 1024 * 1024 * 1024
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * Reads the photo the camera wrote to the Uri saved in LoginConfig, compresses it if large and
	 * builds a picture AttachmentInfo. Returns null when the cursor path is empty (after a toast)
	 * or when compression fails. filename stays the original file's name even when path points to
	 * the compressed copy.
	 */
	public static AttachmentInfo takePhotoResult(Activity activity,
			boolean isCompressed) {
		AttachmentInfo info = null;
		Uri uri = LoginConfig.getPhotoUri(activity);
		Cursor cursor = activity.managedQuery(uri, null, null, null, null);
		cursor.moveToFirst();

		// Column 1 of the first row is taken as the file path.
		String path = cursor.getString(1);
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(activity, "拍照失败,请重新拍照", Toast.LENGTH_LONG).show();
		} else {
			// The cursor comes from managedQuery; it is closed here only below API level 14.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
				/* 释放资源------ */
			}
			File f = new File(path);

			long s = getFileSizes(f);
			String filename = f.getName();
			String delType = "0";
			// Files over 102400 bytes (100 KB) are replaced by the path ImageUtil.getSmallBitmap
			// returns, then re-measured and marked delType "1" as a generated copy.
			if (s > 102400L) {
				path = ImageUtil.getSmallBitmap(path);
				if (path == null) {
					return info; // 压缩失败则直接返回
				}
				f = new File(path);
				s = getFileSizes(f);
				delType = "1";
			}
			Bitmap bm = null;
			// isCompressed chooses between Accessories.fix_photo2bitmap, which also gets name and
			// size, and Accessories.getPhotoBitmap, which takes only the path.
			if (isCompressed) {
				bm = Accessories.fix_photo2bitmap(filename, s, path);
			} else {
				bm = Accessories.getPhotoBitmap(path);
			}
			info = new AttachmentInfo();
			info.setFilepath(path);
			info.setFilename(filename);
			info.setFilesize(s);
			info.setDelType(delType);
			info.setPic(true);
			info.setBitmap(bm);
		}
		return info;
	}

	/**
	 * Builds a picture AttachmentInfo for each path in the intent's "picPath" list, in order. A
	 * path is skipped when compression returns null or empty, when its size is zero or less, or
	 * when no bitmap can be made; with no usable entries the list comes back empty.
	 */
	public static List<AttachmentInfo> getPhotosByMoreSelect(Intent intent,
			Context context, boolean isCompressed) {
		ArrayList<String> paths = intent
				.getStringArrayListExtra("picPath");
		List<AttachmentInfo> infos = new ArrayList<AttachmentInfo>();
		String filename = "";
		long s = 0;
		String delType = "0";
		for (String path : paths) {
			AttachmentInfo info = new AttachmentInfo();
			String p = path.toString();
			// 每张图片单独判断是否为压缩后的缓存文件
			delType = "0";
			File f = new File(p);
			if (f.exists()) {
				filename = f.getName();
				s = getFileSizes(f);
			}

			// Same 102400-byte threshold as takePhotoResult; the compressed copy must itself
			// measure above zero or the photo is dropped.
			if (s > 102400L) {
				p = ImageUtil.getSmallBitmap(p);
				if (p == null || TextUtils.isEmpty(p)) {
					continue;
				}
				f = new File(p);
				s = getFileSizes(f);
				if (s <= 0) {
					continue;
				}
				delType = "1";
			}
			// Drops an entry whose size is zero or less.
			if (p == null && TextUtils.isEmpty(p) || s <= 0) {
				continue;
			}

			Bitmap bm = null;
			if (isCompressed) {
				bm = Accessories.fix_photo2bitmap(filename, s, p);
			} else {
				bm = Accessories.getPhotoBitmap(p);
			}
			// Unlike the single-photo methods, a null bitmap here drops the photo instead of
			// storing an info without one.
			if (bm == null) {
				continue;
			}
			info.setFilepath(p);
			info.setFilename(filename);
			info.setFilesize(s);
			info.setDelType(delType);
			info.setPic(true);
			info.setBitmap(bm);
			infos.add(info);
		}

		return infos;
	}

	/**
	 * Defaults isCompressed to true, so bitmaps come from Accessories.fix_photo2bitmap.
	 */
	public static List<AttachmentInfo> getPhotosByMoreSelect(Intent intent,
			Context context) {
		return getPhotosByMoreSelect(intent, context, true);
	}

	/**
	 * Resolves a gallery result Uri to path, size and name, compresses large images and returns a
	 * picture AttachmentInfo. It returns null after a toast when a local file measures zero bytes,
	 * and null when compression fails.
	 */
	public static AttachmentInfo getPhotos(Intent intent, Activity activity) {
		AttachmentInfo info = null;
		// 直接从相册点等返回的产生路径
		Uri uri = intent.getData();
		String filename = "";
		long s = 0;
		String path = "";
		boolean isError = false;
		// For content Uris, columns 1, 2 and 3 of the first row are read as path, size and display
		// name.
		if (uri.toString().startsWith("content")) {
			Cursor cursor = activity.getContentResolver().query(uri, null,
					null, null, null);
			cursor.moveToFirst();
			path = cursor.getString(1);
			s = cursor.getInt(2);
			filename = cursor.getString(3);
			cursor.close();
		} else {
			if (uri.toString().startsWith("file://")) {
				path = uri.toString().substring(7, uri.toString().length());
			} else {
				path = uri.toString();
			}
			File f = new File(path);
			if (f.exists()) {
				filename = f.getName();
				s = getFileSizes(f);
				if (s <= 0) {
					isError = true;
				}
			} else {
				// A missing file leaves size 0 and an empty path without setting isError. The
				// returned info then has an empty file path, which addFormAttachment checks before
				// adding a row.
				path = "";
			}
		}
		if (isError) {
			Toast.makeText(activity, "此文件为无效文件，请重新选择！", Toast.LENGTH_LONG)
					.show();
		} else {
			String delType = "0";
			if (s > 102400L) {
				path = ImageUtil.getSmallBitmap(path);
				if (path == null) {
					return info;// 压缩失败则直接返回
				}
				File f = new File(path);
				s = getFileSizes(f);
				delType = "1";
			}
			// Always uses the compressing bitmap loader here; there is no isCompressed choice.
			Bitmap bm = Accessories.fix_photo2bitmap(filename, s, path);
			info = new AttachmentInfo();
			info.setFilepath(path);
			info.setFilename(filename);
			info.setFilesize(s);
			info.setDelType(delType);
			info.setPic(true);
			info.setBitmap(bm);
		}

		return info;
	}

	/**
	 * Builds an AttachmentInfo from the "filepath" and "filename" extras of a file-picker result.
	 * Images go through the same 102400-byte compression and get a bitmap, while other files are
	 * stored with setPic(false). Returns null after a toast when the file measures 0 bytes, and
	 * null when image compression fails.
	 */
	public static AttachmentInfo selectFile(Intent intent, Activity activity) {
		AttachmentInfo info = null;
		String path = intent.getStringExtra("filepath");
		File f = new File(path);
		long s = getFileSizes(f);
		String delType = "0";
		if (s != 0) {
			String filename = intent.getStringExtra("filename");
			info = new AttachmentInfo();
			// An image is recognised by AddUtils.setFileImageType returning the image icon for the
			// name, which comes from the extra, not from the file.
			if (AddUtils.setFileImageType(filename) == R.drawable.file_icon_image) {
				if (s > 102400L) {
					path = ImageUtil.getSmallBitmap(path);
					if (path == null) {
						return null;
					}
					f = new File(path);
					s = getFileSizes(f);
					delType = "1";
				}

				Bitmap bm = Accessories.fix_photo2bitmap(filename, s, path);
				info.setPic(true);
				info.setBitmap(bm);
			} else {
				info.setPic(false);
			}
			info.setFilepath(path);
			info.setFilename(filename);
			info.setFilesize(s);
			info.setDelType(delType);
		} else {
			Toast.makeText(activity, "此文件为无效文件，请重新选择！", Toast.LENGTH_LONG)
					.show();
		}
		return info;
	}

	/**
	 * Adds one attachment to a form field: it gets an AttachmentInfo by addType, appends its path
	 * to the list map holds under ctxId, and adds a deletable row to attachLayout. The delete
	 * button's tag data carries what the listener needs to remove both the row and the path.
	 * Nothing happens when no info or an empty path comes back.
	 */
	public static void addFormAttachment(Intent intent, final Activity activity,
			final Map<String, List<String>> map, final String ctxId,
			int addType, ViewGroup attachLayout) {
		AttachmentInfo info = null;
		if (addType == 1) { // 拍照
			info = takePhotoResult(activity, true);
		} else if (addType == 0) {// 相册选择
			info = getPhotos(intent, activity);
		} else { // 选文件上传
			info = selectFile(intent, activity);
		}
		if (info == null) {
			return;
		}
		final String filepath = info.getFilepath();

		if (!TextUtils.isEmpty(filepath)) { // 成功获取到图片
			// The list is created on first use of ctxId and put back, so map always ends up with
			// an entry for it.
			List<String> atts = map.get(ctxId);
			if (atts == null) {
				atts = new ArrayList<String>();
			}
			atts.add(info.getFilepath());
			map.put(ctxId, atts); // 将成功获取到的图片路径放入对应的键值
			final MyAttLayout layout = new MyAttLayout(activity);
			layout.styleDeleteButton();
			// Tagging the row's root view with the path lets the delete listener find it with
			// findViewWithTag.
			layout.getRootView().setTag(filepath);
			layout.setName(info.getFilename());
			layout.setSize(info.getFilesize());
			Map<String, Object> tagData = new HashMap<String, Object>();
			tagData.put("name", ctxId);
			tagData.put("path", filepath);
			tagData.put("delType", info.getDelType());
			tagData.put("view", attachLayout); // 将容器的层次传过去，好在删除时找到对应的View,然后删除之。
			layout.getDeleteButton().setTag(tagData);
			layout.setTypeImage(info.getFilename());
			layout.setDeleteListener(new View.OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					Map<String, Object> dataMap = (Map<String, Object>) v
							.getTag();
					String path = (String) dataMap.get("path");
					ViewGroup view = (ViewGroup) dataMap.get("view");
					// With a duplicate path, findViewWithTag and List.remove each act on the first
					// match only, so one tap removes one row and one entry.
					view.removeView(view.findViewWithTag(path));
					map.get(dataMap.get("name")).remove(path);
				}
			});
			attachLayout.addView(layout.getRootView());
		}
	}

	/**
	 * Adds a camera (addType 1) or file (other nonzero) attachment by binding it into container
	 * through MyAttLayout.bind, then scrolls scrollView to the bottom. The container is made
	 * visible even when nothing was added.
	 */
	public static int addVisitAttachment(LinearLayout container, int addType,
			Activity activity, List<Map<String, String>> atts, int maxId,
			Intent intent, final ScrollView scrollView) {
		AttachmentInfo info = null;
		if (addType == 1) { // 拍照
			info = takePhotoResult(activity, true);
		} else if (addType != 0) { // 选文件上传
			info = selectFile(intent, activity);
		}
		if (container.getVisibility() == View.GONE) {
			container.setVisibility(View.VISIBLE);
		}
		if (info != null) {

			MyAttLayout layout = new MyAttLayout(activity);
			layout.bind(info, container, maxId, atts, true);
			// Posted with a 200 ms delay so the scroll runs after the newly bound row has been
			// laid out.
			scrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 200);
		}
		// maxId comes back unchanged; this method itself never increments it.
		return maxId;
	}

	/**
	 * Works like addVisitAttachment but accepts a null container or scrollView and always sets the
	 * container visible. It passes extra[0] to bind only when it is present and not null.
	 */
	public static int addVisitAttachmentBySelf(ViewGroup container,
			int addType, Activity activity, List<Map<String, String>> atts,
			int maxId, Intent intent, final ScrollView scrollView,
			String... extra) {
		AttachmentInfo info = null;
		if (addType == 1) { // 拍照
			info = takePhotoResult(activity, true);
		} else if (addType != 0) { // 选文件上传
			info = selectFile(intent, activity);
		}
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}

		if (info != null) {

			MyAttLayout layout = new MyAttLayout(activity);
			if (extra != null && extra.length != 0 && extra[0] != null) {
				layout.bind(info, container, maxId, atts, true, extra[0]);
			} else {
				layout.bind(info, container, maxId, atts, true);
			}

			if (scrollView != null) {
				scrollView.postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 200);
			}
		}
		return maxId;
	}

	/**
	 * 添加附件
	 * 
	 * @param container
	 *            存放附件列表的容器
	 * @param addType
	 *            增加附件的类型，值为 0,1,2; 0代表从手机相册中选择(此处不添加); 1代表调用系统相机拍照获取;2代表从普通文件中选择
	 * @param atts
	 *            存放附件信息的集合，需要你自己定义 增加时会在集合中存入一个 map ,其中键 del 对应的值是
	 *            0,代表是原来文件自带的附件，无需在发出请求前删除 1，代表是从手机上添加或者拍照获取的附件，
	 *            需要在发出请求时从本地删除。
	 * @param maxId
	 *            已增加的附件个数
	 * @return 传入的 maxId
	 */
	public static int addAttachment(ViewGroup container, int addType,
			Activity activity, List<Map<String, String>> atts, int maxId,
			Intent intent, final ScrollView scrollView, String... extra) {
		AttachmentInfo info = null;
		if (addType == 1) { // 拍照
			info = takePhotoResult(activity, true);
		} else if (addType != 0) { // 选文件上传
			info = selectFile(intent, activity);
		}
		if (container.getVisibility() == View.GONE) {
			container.setVisibility(View.VISIBLE);
		}
		if (info != null) {

			MyAttLayout layout = new MyAttLayout(activity);
			// Unlike addVisitAttachmentBySelf, a null extra[0] is still passed to bind here.
			if (extra != null && extra.length != 0) {
				layout.bind(info, container, maxId, atts, true, extra[0]);
			} else {
				layout.bind(info, container, maxId, atts, true);
			}

			if (scrollView != null) {
				scrollView.postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 200);
			}
		}
		return maxId;
	}

	/**
	 * Always reads with compression on, and keeps the list in photos before returning it.
	 */
	public static List<AttachmentInfo> setPhotosByMoreSelect(Context context,
			Intent data) {
		photos = getPhotosByMoreSelect(data, context);
		return photos;
	}

	// 在旧附件后，添加新出来的附件
	public static void addAttView(List<Map<String, String>> attachment,
			LinearLayout attaLayout, Context context, List<AttachmentInfo> atts,
			String... extra) {
		// Binds each given AttachmentInfo into attaLayout, passing its own attachment id where the
		// add methods pass maxId, and false where they pass true. extra[0] is forwarded when
		// given.
		int size = atts.size();
		if (attaLayout.getVisibility() == View.GONE) {
			attaLayout.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < size; i++) {
			AttachmentInfo info = atts.get(i);
			MyAttLayout layout = new MyAttLayout(context);
			if (extra.length > 0) {
				layout.bind(info, attaLayout, info.getAttachmentid(),
						attachment, false, extra[0]);
			} else {
				layout.bind(info, attaLayout, info.getAttachmentid(),
						attachment, false);
			}

		}
	}

	/**
	 * 删除在发在请求前对添加的附件内缓存文件
	 */
	public static void deleteAttCachePic(List<Map<String, String>> attachment) {
		// Every map must have a "del" value. For entries whose value is "1", the file at "path" is
		// deleted if it exists; the list itself is not changed.
		for (int i = 0; i < attachment.size(); i++) {
			if (attachment.get(i).get("del").equals("1")) {
				File file = new File(attachment.get(i).get("path"));
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

}
