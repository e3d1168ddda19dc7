/*
 * Shows a photo from the "path" extra, scaled down to roughly 800 pixels, and lets the user retake
 * it with the camera or upload it through DownLoadService. onCreate starts and binds the service.
 * PreviewImageServiceConnection stores the binder and sets serviceConnected, and
 * PreviewImageClickListener reads the shared fields filePath, uploadParams, bitmap and photoUri. A
 * retake sends the camera's output to the MediaStore row kept in photoUri. onActivityResult reads
 * the file path from that row and reloads the preview.
 */
package cn.oa.android.app.filecabinet;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.R;
import cn.oa.android.app.BaseActivity;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.HashMap;

public class PreviewImageActivity extends BaseActivity {

	private ImageView previewImage;
	private TextView captureButton, uploadButton, cancelButton;
	/**
	 * Created at construction so that bindService in onCreate already has a connection to pass.
	 */
	private ServiceConnection serviceConnection = new PreviewImageServiceConnection(
			this);
	/**
	 * Set by the service connection; serviceConnected stays false until then, and the upload click
	 * does nothing before it turns true.
	 */
	DownLoadService.DownloadBinder downloadBinder;
	boolean serviceConnected;
	String filePath;
	HashMap<String, Integer> uploadParams;
	Bitmap bitmap;
	/**
	 * The MediaStore row the camera writes into; it is saved in onSaveInstanceState so it survives
	 * if the activity is recreated while the camera is in front.
	 */
	Uri photoUri;

	View.OnClickListener clickListener = new PreviewImageClickListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT > 7) MobileProbe.onCreate(this);
		if(savedInstanceState !=null){
			String saved = savedInstanceState.getString("photoUri");
			if(saved!=null){
				photoUri = Uri.parse(saved);
			}
			
		}
		setContentView(R.layout.file_capture_preview_image_layout);
		previewImage = (ImageView) super.findViewById(R.id.preview_image);

		captureButton = (TextView) super.findViewById(R.id.capture_button);// 拍照
		uploadButton = (TextView) super.findViewById(R.id.upload_button);// 上传文件柜
		cancelButton = (TextView) super.findViewById(R.id.cancel_button);
		captureButton.setTextColor(Color.WHITE);
		uploadButton.setTextColor(Color.WHITE);
		cancelButton.setTextColor(Color.WHITE);
		captureButton.setOnClickListener(clickListener);
		uploadButton.setOnClickListener(clickListener);

		Intent intent = getIntent();
		filePath = intent.getStringExtra("path");
		// Missing extras default to 0; the three values travel to the service as the uploadParams
		// map.
		final int pid = intent.getIntExtra("pid", 0);
		final int level = intent.getIntExtra("level", 0);
		final int filetype = intent.getIntExtra("filetype", 0);
		uploadParams = new HashMap<String, Integer>();
		uploadParams.put("pid", pid);
		uploadParams.put("level", level);
		uploadParams.put("fileType", filetype);

		loadImage(filePath);
		Intent startService = new Intent(this, DownLoadService.class);
		startService(startService);
		// The service is started as well as bound, so it keeps running on its own once this
		// activity unbinds or finishes after an upload begins.
		bindService(startService, serviceConnection, Service.BIND_AUTO_CREATE);
	}
	/**
	 * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
	 * sample size equal to the larger of ceil(width/800) and ceil(height/800). For a 3264x2448
	 * photo that is max(5, 4) = 5; an image no larger than 800 on both sides decodes at 1.
	 */
	private void loadImage(String filePath){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(
				filePath, options);
		int xratio = (int) Math
				.ceil((double) options.outWidth / (double) 800);
		int yratio = (int) Math
				.ceil((double) options.outHeight / (double) 800);
		if (xratio > 1 || yratio > 1) {
			if (xratio > yratio) {
				options.inSampleSize = xratio;
			} else {
				options.inSampleSize = yratio;
			}
		} else {
			options.inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeFile(filePath,
					options);
			previewImage.setImageBitmap(bitmap);
		} catch (OutOfMemoryError e) {
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 matches the one the capture click passes to startActivityForResult.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Cursor cursor = managedQuery(photoUri, null, null, null, null);
			cursor.moveToFirst();

			// The second column of the first row becomes the new filePath, which later uploads
			// also send.
			filePath = cursor.getString(1);
			if(Integer.parseInt(Build.VERSION.SDK) < 14) {  
				cursor.close();//如果sdk版本小于14，手动关闭资源 
			}
			loadImage(filePath);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only once a capture has been started, so a first launch stores nothing.
		if(photoUri != null) {
			outState.putString("photoUri", photoUri.toString());
		}
	}

	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if(Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees pixel memory when the screen is gone; a hidden screen, such as one behind the
		// camera, shows the bitmap again when it comes back. The isRecycled check avoids a second
		// recycle after the upload click has already freed the bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with a slide-out animation and returns true, so the default back
			// handling does not run as well.
			finish();
			overridePendingTransition(R.anim.rigth_in_activity,
					R.anim.right_out_activity);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
