/*
 * Lets the user drill down a business code tree and returns the picked leaf's code and name to the
 * caller. onCreate styles the title bar, wires the back button and starts LoadTask, which fills
 * businessNames, childCounts, adapter and selectedIds. selectedIds is a path stack from the root
 * "0" to the level shown. The title-bar back button and the hardware back key both pop it, then
 * either reload the parent level or close the screen once the stack is empty.
 */
package cn.oa.android.app.register;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择行业
 */
public class ChooseBusinessActivity extends BaseActivity {
	LayoutInflater inflater;
	/* 所有行业列表，key-行业码，value-行业名 */
	HashMap<String, String> businessNames;
	/* 所有行业key(行业码)及其子行业个数 */
	HashMap<String, Integer> childCounts;

	ChooseBusinessActivity$MyAdapter adapter;
	/**
	 * Path stack of visited codes; until LoadTask succeeds it stays empty and adapter stays null.
	 */
	ArrayList<String> selectedIds;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe statistics calls are made only above API level 7 (ECLAIR_MR1).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.list_page);

		inflater = LayoutInflater.from(this);
		selectedIds = new ArrayList<String>();

		((LinearLayout) findViewById(R.id.top_layout))
				.setBackgroundDrawable(Skin.barBackgroundDrawable);
		((LinearLayout) findViewById(R.id.main_layout))
				.setBackgroundResource(Skin.titleBarLayoutBackground);
		((TextView) findViewById(R.id.title_text)).setText("选择行业");
		RelativeLayout srlayout = (RelativeLayout) findViewById(R.id.back_layout);
		srlayout.setBackgroundResource(Skin.headButtonNormalBackground);
		srlayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(Skin.headButtonPressedBackground);
				}
				if (action == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(Skin.headButtonNormalBackground);
					// size is taken before the pop. With path [0, 3, 301] the pop leaves [0, 3],
					// and index size-2 = 1 gives 3, the new top, which is reloaded.
					int size = selectedIds.size();
					if (size > 0) {
						selectedIds.remove(size - 1);
					}
					// Popping the root, or a stack left empty by a failed load, closes the screen
					// with the reverse slide animation.
					if (selectedIds.size() == 0) {
						ChooseBusinessActivity.this.finish();
						overridePendingTransition(R.anim.left_in,
								R.anim.right_out);
					} else {
						// 显示行业列表
						adapter.loadChildren(Integer.parseInt(selectedIds
								.get(size - 2)));
						adapter.notifyDataSetChanged();
					}
				}
				// Consumes every touch, so the layout's own touch handling never runs.
				return true;
			}
		});

		listView = (ListView) findViewById(R.id.listView);

		// The list gets its adapter and click handler only when this task completes.
		ChooseBusinessActivity$LoadTask loadTask = new ChooseBusinessActivity$LoadTask(this);
		loadTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			MobileProbe.onPause(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int size = selectedIds.size();
			if (size > 0) {
				selectedIds.remove(size - 1);
			}
			if (selectedIds.size() == 0) {
				// Only the root was left, so default back handling closes the activity.
				return super.onKeyDown(keyCode, event);
			} else {
				// Same pop-and-reload as the title-bar button: the old size minus 2 indexes the
				// new top of the stack.
				adapter.loadChildren(Integer.parseInt(selectedIds.get(size - 2)));
				adapter.notifyDataSetChanged();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
