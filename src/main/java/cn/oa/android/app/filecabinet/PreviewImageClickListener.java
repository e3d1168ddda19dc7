/*
 * Handles the preview screen's buttons by view id. The upload button hands the current filePath
 * and uploadParams to the service binder, then frees the preview and closes the screen. Any other
 * clicked view opens the camera with a fresh MediaStore entry as its output. An upload waits on
 * the connection having set serviceConnected, and a file that fails AddUtils.isEoughSize gets a
 * message instead.
 */
package cn.oa.android.app.filecabinet;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.R;

class PreviewImageClickListener implements View.OnClickListener {
	private final PreviewImageActivity activity;
	
	PreviewImageClickListener(PreviewImageActivity capture){
		activity = capture;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.upload_button){
			if(activity.serviceConnected){
				// Only the size check decides between starting the upload and showing the
				// too-large message; the screen stays open in the second case.
				if(AddUtils.isEoughSize(activity.filePath)){
					activity.downloadBinder.startUpload(activity.filePath, activity.uploadParams);
					Toast.makeText(activity, "开始上传", Toast.LENGTH_LONG).show();
					// Frees the preview only when the screen closes. While it stays open, the
					// image view still shows it.
					if(activity.bitmap != null && !activity.bitmap.isRecycled()){
						activity.bitmap.recycle();
					}
					activity.finish();
				}else{
					Toast.makeText(activity, "该文件过大，暂不支持上传，已经自动跳过该文件", Toast.LENGTH_LONG).show();
				}
			}
		}else{ 
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Inserting an empty image row first gives the camera a place to write and gives
			// onActivityResult a row to query.
			activity.photoUri = activity.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);

			// Code 100 is what onActivityResult checks before reloading the image.
			activity.startActivityForResult(intent, 100);

			
		}

	}

}
