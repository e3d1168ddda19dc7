/*
 * Lets the user pick among three skins in a Gallery, applying each confirmed choice at once and
 * returning to SettingActivity on exit. Scrolling the gallery only records selectedSkin and shows
 * its name. Tapping an item or the confirm button saves selectedSkin to preferences, passes it to
 * SkinSetting.setSkin, copies it into currentSkin and repaints the title, middle, confirm and
 * bottom areas from Skin. Leaving through the confirm layout or the back key saves currentSkin
 * again and starts SettingActivity before finishing, so the skin last applied is the one kept.
 */
package cn.oa.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.widget.ImageAdapter;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.SkinSetting;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class Skin_change extends BaseActivity {
	TextView titleText;
	private Gallery skinGallery;
	TextView skinNameText;
	/**
	 * Indexed by gallery position in the selection listener, so the gallery's adapter must not
	 * offer more than three positions.
	 */
	String[] skinNames = {"经典", "简约", "清新"};
	/**
	 * Position last highlighted in the gallery; it is only committed when an item is tapped or the
	 * confirm button is pressed.
	 */
	int selectedSkin;
	/**
	 * Skin most recently applied; it starts as SkinSetting.skin and is what gets saved when the
	 * screen is left.
	 */
	int currentSkin;
	Button confirmButton;
	RelativeLayout confirmLayout;
	RelativeLayout bottomLayout;
	LinearLayout middleLayout;
	RelativeLayout topLayout;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe calls are paired across onCreate, onResume and onPause and are skipped on
		// API level 7 and below.
		if (Build.VERSION.SDK_INT > 7)
			MobileProbe.onCreate(this);
		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_skin_change);

		skinNameText = (TextView) findViewById(R.id.name);
		skinNameText.setTextColor(Skin.textColor);
		skinNameText.setTextSize(Skin.titleTextSize);
		skinNameText.setTextColor(Skin.nameTextColor);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		// Each area starts with the backgrounds Skin holds for the skin active on entry.
		bottomLayout.setBackgroundResource(Skin.bottomBackground);
		topLayout = (RelativeLayout) findViewById(R.id.titile_layout);
		topLayout.setBackgroundResource(Skin.titleBackground);
		middleLayout = (LinearLayout) findViewById(R.id.middle_layout);
		middleLayout.setBackgroundResource(Skin.middleBackground);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("切换皮肤");

		confirmLayout = (RelativeLayout) findViewById(R.id.confirm_layout);
		confirmLayout.setBackgroundResource(Skin.backButtonBackground);
		// Acts as a back button: ACTION_DOWN shows the pressed background, and ACTION_UP restores
		// it, saves currentSkin, starts SettingActivity and finishes. Returning true consumes
		// every event, so this listener receives the whole gesture.
		confirmLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();
				if (eventaction == MotionEvent.ACTION_DOWN)
					v.setBackgroundResource(Skin.backButtonPressedBackground);
				switch (eventaction) {
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(Skin.backButtonBackground);
					// Saving currentSkin rather than selectedSkin means a highlighted but
					// unconfirmed gallery item is discarded.
					saveSkin(currentSkin);
					SkinSetting.setSkin(Skin_change.this, currentSkin);
					Intent intent = new Intent();
					intent.setClass(Skin_change.this,
							cn.oa.android.app.SettingActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
					break;
				}
				return true;
			}
		});

		skinGallery = (Gallery) findViewById(R.id.skin_gallery);
		// Read before the gallery is filled so that the initial selection matches the skin already
		// active.
		final int sk = SkinSetting.skin;
		confirmButton = (Button) findViewById(R.id.confirmbt);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Order matters: the choice is saved and passed to SkinSetting first, and only
				// then are the backgrounds and title style read back from Skin, so any values
				// setSkin updates are the ones painted.
				saveSkin(selectedSkin);
				SkinSetting.setSkin(Skin_change.this, selectedSkin);

				currentSkin = selectedSkin;

				topLayout.setBackgroundResource(Skin.titleBackground);

				middleLayout.setBackgroundResource(Skin.middleBackground);
				titleText.setTextColor(Skin.titleTextColor);
				titleText.setTextSize(Skin.titleTextSize);
				titleText.setShadowLayer(Skin.titleShadowRadius, 1, 1, Skin.titleShadowColor);
				confirmLayout.setBackgroundResource(Skin.backButtonBackground);
				bottomLayout.setBackgroundResource(Skin.bottomBackground);

			}

		});

		// Only swaps the button drawable for pressed feedback; returning false leaves the event
		// unconsumed, so the click listener above still fires.
		confirmButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();

				switch (eventaction) {
				case MotionEvent.ACTION_DOWN:
					confirmButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.my_button_push_state));
					break;
				case MotionEvent.ACTION_UP:
					confirmButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.my_button_state));
					break;
				}

				return false;
			}
		});

		int[] skinImages = new int[1];
		ImageAdapter adapter = new ImageAdapter(Skin_change.this, skinImages);
		adapter.loadImages();
		skinGallery.setAdapter(adapter);
		currentSkin = sk;
		// For example, with SkinSetting.skin equal to 2 the gallery opens on its third item.
		skinGallery.setSelection(currentSkin);

		skinGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses selectedSkin, not the tapped position, so it relies on the selection
				// listener having already recorded the item.
				saveSkin(selectedSkin);
				SkinSetting.setSkin(Skin_change.this, selectedSkin);

				currentSkin = selectedSkin;
				topLayout.setBackgroundResource(Skin.titleBackground);
				middleLayout.setBackgroundResource(Skin.middleBackground);
				titleText.setTextColor(Skin.titleTextColor);
				titleText.setTextSize(Skin.titleTextSize);
				titleText.setShadowLayer(Skin.titleShadowRadius, 1, 1, Skin.titleShadowColor);
				confirmLayout.setBackgroundResource(Skin.backButtonBackground);
				bottomLayout.setBackgroundResource(Skin.bottomBackground);

			}

		});

		skinGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Only records and names the choice; nothing is saved or applied until a
						// tap or the confirm button.
						selectedSkin = position;
						skinNameText.setText(skinNames[position]);
						skinNameText.setTextColor(Skin.nameTextColor);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back behaves like the confirm layout: it keeps currentSkin and returns to
			// SettingActivity instead of just closing this screen.
			saveSkin(currentSkin);
			SkinSetting.setSkin(Skin_change.this, currentSkin);
			Intent intent = new Intent();
			intent.setClass(Skin_change.this, SettingActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Writes the skin index under key "Skin" in the private "OASetting" preferences; commit writes
	 * synchronously before returning.
	 */
	private void saveSkin(int skin) {
		prefs = getSharedPreferences("OASetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Skin", skin);
		editor.commit();
	}
}
