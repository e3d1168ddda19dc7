package cn.oa.android.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import cn.oa.android.app.login.LoginConfig;

import java.util.List;

/**
 * Photo button: take a picture (request 1) or pick from the album (request 0). With an attachment
 * list the album is the app's multi-select picker (result extra "picPath") and the camera writes to
 * a MediaStore Uri kept in LoginConfig; without one the system gallery returns a single Uri and the
 * camera returns its "data" bitmap, unless isCrop asks for the stored Uri as well. Type 1 offers
 * the camera only.
 */
public class BtnPhotoOnClick implements View.OnClickListener {

	protected Activity activity;
	private int type;
	private List<?> attachments;
	private boolean isCrop;
	private Boolean hasNumLimit;

	public BtnPhotoOnClick(Activity activity) {
		this(activity, 2, null, false);
	}

	public BtnPhotoOnClick(Activity activity, boolean isCrop) {
		this(activity, 2, null, false);
		this.isCrop = isCrop;
	}

	public BtnPhotoOnClick(Activity activity, int type) {
		this(activity, type, null, false);
	}

	public BtnPhotoOnClick(Activity activity, List<?> attachments) {
		this(activity, 2, attachments, false);
	}

	public BtnPhotoOnClick(Activity activity, int type, List<?> attachments, Boolean hasNumLimit) {
		this.activity = activity;
		this.type = type;
		this.attachments = attachments;
		this.hasNumLimit = hasNumLimit;
	}

	@Override
	public void onClick(View v) {
		if (type == 1) {
			takePhoto();
			return;
		}
		new AlertDialog.Builder(activity).setTitle("添加图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							takePhoto();
						} else {
							pickPhoto();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (attachments != null || isCrop) {
			Uri uri = activity.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			if (uri != null) {
				LoginConfig.setPhotoUri(activity, uri);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			}
		}
		activity.startActivityForResult(intent, 1);
	}

	private void pickPhoto() {
		Intent intent;
		if (attachments != null) {
			intent = new Intent(activity, AttachmentImageListActivity.class);
			intent.putExtra("path", Environment.getExternalStorageDirectory() + "/");
			intent.putExtra("hasSelecteNum", attachments.size());
			intent.putExtra("hasNumLimit", hasNumLimit);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		activity.startActivityForResult(intent, 0);
	}
}
