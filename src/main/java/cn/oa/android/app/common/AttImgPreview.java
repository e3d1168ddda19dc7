/*
 * Shows one image full screen, taking its location from the "path" string extra of the launching
 * intent and handing it to a zoomable URL image view; tapping the close view ends the screen.
 */
package cn.oa.android.app.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.TouchView.UrlTouchImageView;

public class AttImgPreview extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attimg_preview);
		UrlTouchImageView img = (UrlTouchImageView) findViewById(R.id.tiv_img);
		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		img.setUrl(path);
		findViewById(R.id.img_attimg_close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Finishing sets no result, so the caller only learns that the preview
						// closed.
						finish();
					}
				});
	}
}
