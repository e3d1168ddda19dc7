/*
 * Shows the text-size settings screen: three rows, each with a check box, all sharing one
 * CheckClick listener that saves the choice and closes the screen. On creation it ticks the box
 * that matches the label stored under "textsize" in "OASetting", falling back to the small label
 * when nothing is stored. The back key closes the screen with the same slide-out animation that
 * CheckClick uses.
 */
package cn.oa.android.app;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class FrontSettingActivity extends BaseActivity {
	private RelativeLayout smallTextLayout;
	private RelativeLayout mediumTextLayout;
	private RelativeLayout largeTextLayout;
	/**
	 * These are package-private so CheckClick can tick and untick them directly.
	 */
	CheckBox smallTextCheck;
	CheckBox mediumTextCheck;
	CheckBox largeTextCheck;
	private DetailHeadView headView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe is called only above SDK level 7, here and in onResume and onPause.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		// This must come before setContentView, because Android rejects feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frontsetting);
		LinearLayout base_layout = (LinearLayout)findViewById(R.id.front_setting_layout);
		base_layout.setBackgroundColor(getResources().getColor(Skin.backgroundColorRes));
		headView = (DetailHeadView)findViewById(R.id.headview);
		headView.hideCommentLayout();
		headView.setRightText("字体设置");
		findViewById(R.id.comment_begin);
		findViewById(R.id.send);
		findViewById(R.id.myun);
		smallTextLayout=(RelativeLayout)findViewById(R.id.smallTextLayout);
		mediumTextLayout=(RelativeLayout)findViewById(R.id.mediumTextLayout);
		largeTextLayout=(RelativeLayout)findViewById(R.id.largeTextLayout);
		smallTextCheck=(CheckBox)findViewById(R.id.smallTextCheck);
		mediumTextCheck=(CheckBox)findViewById(R.id.mediumTextCheck);
		largeTextCheck=(CheckBox)findViewById(R.id.largeTextCheck);
		CheckClick cc = new CheckClick(this);
		smallTextLayout.setOnClickListener(cc);
		mediumTextLayout.setOnClickListener(cc);
		largeTextLayout.setOnClickListener(cc);
		SharedPreferences sp = getSharedPreferences("OASetting", MODE_PRIVATE);
		// A stored label that matches none of the three leaves every box unticked.
		String textSize = sp.getString("textsize", "小字体");
		if(textSize.equals("小字体")){
			smallTextCheck.setChecked(true);
		}else if(textSize.equals("中字体")){
			mediumTextCheck.setChecked(true);
		}else if(textSize.equals("大字体")){
			largeTextCheck.setChecked(true);
		}
		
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key the screen finishes with the slide animation, and the key is still
		// passed to the superclass, whose return value is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.miu_in_,
					R.anim.miu_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}

}
