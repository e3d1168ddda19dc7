/*
 * Shows the available skins as a list of preview rows and applies a skin as soon as its row is
 * tapped. SkinAdapter builds each row from the parallel skinImages and skinNames arrays and shows
 * the check mark only on the row whose position equals SkinSetting.skin. A tap stores the position
 * under "Skin" in the "OASetting" preferences, passes it to SkinSetting.setSkin, repaints the
 * title, middle and back-button areas from Skin and refreshes the list so the check mark follows.
 * The back-button area opens SettingActivity, while the back key only finishes.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.SkinSetting;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class Skin_change1 extends BaseActivity {
	private static final String TAG = Skin_change1.class.getSimpleName();

	TextView titleText;
	LinearLayout topLayout;
	LinearLayout middleLayout;
	RelativeLayout bottomLayout;
	SharedPreferences prefs;

	/**
	 * Rows carry no item objects or ids; everything is derived from the position, which is also
	 * the stored skin index.
	 */
	class SkinAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView preview, checkMark;
			TextView nameText;
		}

		@Override
		public int getCount() {
			return skinNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder kept in the view's tag, so the three findViewById
			// lookups happen only when a row is first inflated.
			ViewHolder h;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_skin_change_item, null);
				h = new ViewHolder();
				h.preview = (ImageView) convertView
						.findViewById(R.id.preview_image);
				h.nameText = (TextView) convertView
						.findViewById(R.id.skin_name);
				h.checkMark = (ImageView) convertView
						.findViewById(R.id.skin_check_mark);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			h.preview.setImageResource(skinImages[position]);
			h.nameText.setText(skinNames[position]);

			// Read on every bind, so after notifyDataSetChanged each visible row compares itself
			// against the newly set skin; for example, with skin 1 only the "清新绿" row shows its
			// mark.
			int skin = SkinSetting.skin;
			if (skin == position) {
				h.checkMark.setVisibility(View.VISIBLE);
			} else {
				h.checkMark.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	private ListView skinList;
	SkinAdapter skinAdapter;
	/**
	 * Parallel to skinNames: index i gives the preview and label of skin i, and the tapped list
	 * position becomes the saved skin index, so reordering either array changes what a saved index
	 * refers to in this list.
	 */
	int[] skinImages = { R.drawable.skin1, R.drawable.skin3, R.drawable.skin2 };
	String[] skinNames = { "简约蓝", "清新绿", "经典木" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7)
			MobileProbe.onCreate(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_skin_change1);

		topLayout = (LinearLayout) findViewById(R.id.titile_layout);
		topLayout.setBackgroundResource(Skin.titleBackground);
		middleLayout = (LinearLayout) findViewById(R.id.middle_layout);
		middleLayout.setBackgroundResource(Skin.middleBackground);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("切换皮肤");

		bottomLayout = (RelativeLayout) findViewById(R.id.confirm_layout);
		bottomLayout.setBackgroundResource(Skin.backButtonBackground);
		// Consumes every touch: ACTION_DOWN shows the pressed background, and ACTION_UP restores
		// it, opens SettingActivity and finishes. Nothing is saved here, because each tap on the
		// list has already saved its skin.
		bottomLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();
				if (eventaction == MotionEvent.ACTION_DOWN)
					v.setBackgroundResource(Skin.backButtonPressedBackground);
				switch (eventaction) {
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(Skin.backButtonBackground);
					Intent intent = new Intent();
					intent.setClass(Skin_change1.this,
							cn.oa.android.app.SettingActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
					break;
				}
				return true;
			}
		});

		skinList = (ListView) findViewById(android.R.id.list);
		skinAdapter = new SkinAdapter();
		skinList.setAdapter(skinAdapter);

		skinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The skin is saved to preferences before SkinSetting.setSkin runs, and the Skin
				// fields are read afterwards, so any values setSkin updates are used for
				// repainting.
				prefs = getSharedPreferences("OASetting", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("Skin", position);
				editor.commit();
				SkinSetting.setSkin(Skin_change1.this, position);

				topLayout.setBackgroundResource(Skin.titleBackground);
				middleLayout.setBackgroundResource(Skin.middleBackground);
				titleText.setTextColor(Skin.titleTextColor);
				titleText.setTextSize(Skin.titleTextSize);
				titleText.setShadowLayer(Skin.titleShadowRadius, 1, 1, Skin.titleShadowColor);
				bottomLayout.setBackgroundResource(Skin.backButtonBackground);
				// Rebinds the rows so that the check mark moves to the tapped skin.
				skinAdapter.notifyDataSetChanged();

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
			// Unlike the back-button area, the back key just closes this screen without starting
			// SettingActivity.
			finish();
			if(Build.VERSION.SDK_INT>=5)
	       		overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
