/*
 * Embeds SlidingActivity as a child through the local activity manager and uses the child's window
 * as its own content. While alive it publishes itself in the static instance. Back presses are
 * forwarded to whichever child is current.
 */
package cn.oa.android.app.filecabinet;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import cn.oa.android.app.BaseActivityGroup;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class FilecabinetGroupActivity extends BaseActivityGroup {
	
	 /**
	  * Set in onCreate and cleared in onDestroy only while it still refers to this group, so a
	  * newer group is not wiped.
	  */
	 public static ActivityGroup instance;
	 
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             if (Build.VERSION.SDK_INT > 7) {
         		MobileProbe.onCreate(this);
         	}	
             instance = this;
             Intent intent = new Intent(this, SlidingActivity.class);
             intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             Window window = getLocalActivityManager().startActivity(
                             SlidingActivity.class.getSimpleName(), intent);
             setContentView(window.getDecorView());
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

	 @Override
	 protected void onDestroy() {
	         if (instance == this) {
	                 instance = null;
	         }
	         super.onDestroy();
	 }
	 
	 @Override
	 public void onBackPressed() {
	         // The child decides what back does; the group's own default handling never runs.
	         instance.getLocalActivityManager().getCurrentActivity().onBackPressed();
	 }

}
