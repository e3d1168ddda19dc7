/*
 * Activity with no content view that requests a title-less window with the indeterminate-progress
 * feature. On SDK levels above 7 it reports create, resume and pause to MobileProbe.
 */
package cn.oa.android.app;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class NULLActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		// Feature requests are accepted here because no content view has been set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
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
