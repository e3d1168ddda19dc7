/*
 * Screen showing one meeting's name and remark, identified by the "id" intent extra. onCreate
 * reads meetingId and finds remarkView before starting the loader task, because the task reads
 * both. It also applies Skin.layoutMargin to the form container. MobileProbe is notified on
 * create, resume and pause when the API level is above 7.
 */
package cn.oa.android.app.meeting;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class MeetingMinutesActivity extends BaseActivity {
	RelativeLayout remarkView;
	int meetingId;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onCreate(this);
		}

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(2130903255);

		Bundle bundle = this.getIntent().getExtras();
		meetingId = bundle.getInt("id");
		remarkView = (RelativeLayout) findViewById(R.id.comment_empty);

		LinearLayout layout = (LinearLayout) findViewById(R.id.form_scroll);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The same Skin.layoutMargin margin is applied on all four sides.
		int space = Skin.layoutMargin;
		params.setMargins(space, space, space, space);
		layout.setLayoutParams(params);

		// Started last so that meetingId and remarkView are set before the task uses them.
		new MeetingMinutesActivity$loadMeetingJoiners(this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onResume(this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onPause(this);
		}
	}
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is swallowed: false is returned without calling the superclass, so the key does not
		// finish the screen here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
