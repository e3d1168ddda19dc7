/*
 * Screen for drawing a signature. It lays out a SignView with clear and save buttons styled from
 * Skin, records the window size for the save handler, and reports lifecycle events to MobileProbe
 * on API levels above 7. The saved file's path reaches the caller through the result intent that
 * the click handler sets.
 */
package cn.oa.android.app.cases;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.SignView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.SimpleDateFormat;

public class SignActivity extends BaseActivity {

	SignView signView;
	Button clearButton;
	private Button saveButton;
	/**
	 * The pattern gives hyphen-separated date and time down to the second, so the name is safe for
	 * a file.
	 */
	SimpleDateFormat dateFormat;//本地文件名格式 
	int windowHeight, windowWidth;

	/**
	 * The format is built in the constructor, so it is ready before any click can reach the
	 * listener.
	 */
	public SignActivity(){  
		dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	}
	/**
	 * One listener serves both buttons and compares the clicked view with clearButton to tell them
	 * apart.
	 */
	private View.OnClickListener clickListener = new SignActivity$1(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same API-level guard wraps each MobileProbe call in onCreate, onResume and onPause.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign);
		// The window is measured once here, and the save handler sizes the saved bitmap from these
		// values.
		windowHeight = UiUtil.getWindowHeight(this);
		windowWidth = UiUtil.getWindowWidth(this);

		LinearLayout main = (LinearLayout) findViewById(R.id.main);
		main.setBackgroundColor(getResources().getColor(Skin.backgroundColorRes));

		DetailHeadView head = (DetailHeadView) findViewById(R.id.head);
		head.setTitleText("签名");
		head.showBackButton();

		signView = (SignView) findViewById(R.id.signView);

		clearButton = (Button) findViewById(R.id.btnClearscreen);
		saveButton = (Button) findViewById(R.id.btnSave);
		saveButton.setTextColor(Skin.primaryButtonTextColor);
		saveButton.setBackgroundResource(Skin.primaryButtonBackground);
		clearButton.setTextColor(Skin.secondaryButtonTextColor);
		clearButton.setBackgroundResource(Skin.secondaryButtonBackground);
		clearButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}
	
}
