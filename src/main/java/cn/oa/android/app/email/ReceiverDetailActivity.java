/*
 * Shows one mail recipient's display name and address, parsed from the "data" string extra, under
 * the app's skinned title bar. The back area finishes the activity with a slide animation, and
 * tapping the address row opens NewEmailActivity with the parsed address as its "address" extra.
 * MobileProbe is told about create, resume and pause only when SDK_INT is above 7.
 */
package cn.oa.android.app.email;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

/**
 * 邮件收件人详情界面
 *
 */
public class ReceiverDetailActivity extends BaseTransparetActivity {
	private TextView name;
	private TextView emailAddress;
	private LinearLayout emailLinearlayout;
	/**
	 * Set only when the "data" extra is present; otherwise it stays null and the address-row click
	 * passes null on to NewEmailActivity.
	 */
	String address;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) 
			MobileProbe.onCreate(this);
		setContentView(R.layout.receiverdetail);
		LinearLayout bottombar = (LinearLayout) findViewById(R.id.mailReaderLinearlayout);
		bottombar.setBackgroundDrawable(Skin.barBackgroundDrawable);
		LinearLayout titlebarbg = (LinearLayout) findViewById(R.id.titlebarbg);
		titlebarbg.setBackgroundResource(Skin.titleBarLayoutBackground);
		TextView titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("收件人详情");
		RelativeLayout ret = (RelativeLayout) findViewById(R.id.RelativeLayout_return);
		RelativeLayout rite = (RelativeLayout) findViewById(R.id.rightBtn_layoyt);
		rite.setBackgroundResource(Skin.headButtonNormalBackground);
		ret.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReceiverDetailActivity.this.finish();  
				// Called right after finish so this activity leaves with the push-left-in /
				// push-right-out pair instead of the default transition.
				ReceiverDetailActivity.this.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
			}

		});
		name = (TextView) findViewById(R.id.name);
		name.setTextSize(Skin.itemTitleTextSize);
		emailAddress = (TextView) findViewById(R.id.emailaddress);
		emailLinearlayout = (LinearLayout) findViewById(R.id.email_linear);
		Intent intent = getIntent();
		String data = intent.getStringExtra("data");
		if (data != null) {
			String displayName = "";
			if (data.indexOf("<") >= 0) {
				displayName = data
						.substring(0, data.indexOf("<"));
				address = data.substring(
						data.indexOf("<") + 1, data.length() - 1);
			} else {
				displayName = data;
				address = data;
			}
			if (displayName.equals("")) {
				displayName = address;
			}
			name.setText(displayName);
			emailAddress.setText(address);
		}
		emailLinearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReceiverDetailActivity.this,
						NewEmailActivity.class);
				intent.putExtra("address", address);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) 
			MobileProbe.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) 
			MobileProbe.onPause(this);
	}
}
