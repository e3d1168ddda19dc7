/*
 * Click handler shared by SignActivity's clear and save buttons. Clear empties the signature view.
 * Save scales the drawing to the window width and two fifths of the window height, writes it as a
 * PNG named by timestamp, and returns the file path to the caller with RESULT_OK before finishing.
 */
package cn.oa.android.app.cases;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import cn.oa.android.util.ExternalStorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

class SignActivity$1 implements View.OnClickListener {
	final SignActivity activity;

	SignActivity$1(SignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity, so any view other than clearButton is treated as
		// save.
		if (v == activity.clearButton) {
			activity.signView.clear();
		} else {
			Bitmap drawing = activity.signView.getDrawingBitmap();
			int wWidth = activity.windowWidth;
			// The image is as wide as the window and two fifths of its height: a 720 by 1280 window
			// gives a 720 by 512 image.
			int wHeight = activity.windowHeight * 2 / 5;
			//缓存在SD卡根目录下
			File dir =null;
			boolean sdCardExist = ExternalStorageUtil.isSdcardExists();   //判断sd卡是否存在
			// Writes to /sdcard/ when a card is present, otherwise to the app's cache directory.
			if(sdCardExist){
				dir= new File("/sdcard/");
				if(!dir.exists()){
					dir.mkdir();
				}
			}else{
				dir = activity.getCacheDir();
			}
			Bitmap bitmap = Bitmap.createScaledBitmap(drawing, wWidth, wHeight,
					true);
			try {
				// Names have one-second resolution, so two saves in the same second use the same
				// name; FileOutputStream then overwrites the earlier file.
				File file = new File(dir,activity.dateFormat.format(new Date())+"_case_sign.png");
				file.createNewFile();
				FileOutputStream os;
				os = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.flush();
				} finally {
					os.close();
				}
				Intent result = new Intent();
				result.putExtra("path", file.getPath());
				activity.setResult(SignActivity.RESULT_OK, result);
				activity.finish();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
}
