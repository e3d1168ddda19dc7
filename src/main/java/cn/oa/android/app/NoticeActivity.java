/*
 * Shows a bare ImageView with no image as its whole content; tapping it opens LoginTabActivity and
 * closes this screen. Creation, resume and pause each call the matching MobileProbe hook, but only
 * above API level 7.
 */
package cn.oa.android.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.oa.android.app.login.LoginTabActivity;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class NoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		ImageView imageView = new ImageView(this);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoticeActivity.this, LoginTabActivity.class);
				NoticeActivity.this.startActivity(intent);
				// Finishing removes this screen from the back stack, so Back from the login screen
				// does not return here.
				NoticeActivity.this.finish();
			}
		});
		setContentView(imageView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}
}
