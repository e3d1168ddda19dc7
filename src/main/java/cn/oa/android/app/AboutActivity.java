/*
 * Shows the About screen with a logo picked for the client edition, a version label and themed
 * colours. onCreate inflates the layout, picks a default logo from AppSettings.clientType and then
 * lets AppSettings.setViewTypeImg replace it for some client types, so those two calls must stay
 * in that order. onResume and onPause forward to MobileProbe in step with onCreate. The back key
 * closes the screen with a slide-out animation.
 */
package cn.oa.android.app;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.PhoneTools;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class AboutActivity extends BaseActivity{

	/**
	 * Gates every MobileProbe call in this class; the probe also only runs when the API level is
	 * above 7.
	 */
	public final boolean active = true; 
	
	private DetailHeadView headView;
	private TextView subtitleView;
	private TextView versionText;
	private TextView hiddenText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT > 7){
			if(active){
				MobileProbe.onCreate(AboutActivity.this);
			}
		}
		// Android requires window features to be requested before setContentView, so this must
		// come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_about);
		RelativeLayout main = (RelativeLayout)findViewById(R.id.main);
		main.setBackgroundColor(this.getResources().getColor(Skin.backgroundColorRes));
		headView = (DetailHeadView)findViewById(R.id.headView);
		headView.hideCommentLayout();
		headView.setRightText("关于");
		ImageView image = (ImageView)findViewById(R.id.image);
		// This sets the default logo only; setViewTypeImg below may override the background for
		// some client codes and leaves it alone for the rest.
		if(AppSettings.clientType == AppSettings.ClientType.POPULAR){
			image.setBackgroundResource(R.drawable.icon_publicnum);
		}else if(AppSettings.clientType == AppSettings.ClientType.PROFESSIONAL){
			image.setBackgroundResource(R.drawable.logo_db);
		}else{
			image.setBackgroundResource(R.drawable.logo);
		}
		AppSettings.setViewTypeImg("about", image, AboutActivity.this);
		subtitleView = (TextView)findViewById(R.id.subtitle);
		subtitleView.setTextSize(Skin.textSize);
		subtitleView.setTextColor(Skin.textColor);
		
		versionText = (TextView)findViewById(R.id.versionText);
		String appVersionName = PhoneTools.getVersionName(this);
		// For example, version name "2.5.5" contains ".5.5" and becomes "专业版V2.5-5"; a name
		// without that substring is shown unchanged.
		versionText.setText("专业版V" + (appVersionName.replace(".5.5", ".5-5")));
		hiddenText = (TextView)this.findViewById(R.id.note2);
		
		// The subtitle still gets skin styling above, but both it and the note are then hidden and
		// the note is emptied.
		subtitleView.setVisibility(View.GONE);
		hiddenText.setVisibility(View.GONE);
		hiddenText.setText("");

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT > 7){
			if(active){
				MobileProbe.onResume(AboutActivity.this);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT > 7){
			if(active){
				MobileProbe.onPause(AboutActivity.this);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// overridePendingTransition is only available from API level 5. It is called after
			// finish() so the left-to-right slide replaces the default exit animation.
			if (Build.VERSION.SDK_INT >= 5) {
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
