/*
 * Shows a grid of four query shortcuts and opens the matching query screen when one is tapped.
 * onCreate builds one map per shortcut from the parallel icon and text arrays and hands the list
 * to a DragAdapter. ItemClickListener reads the tapped map back and picks the target activity by
 * comparing its text with the string resources. Back finishes the screen with the reverse slide
 * animation, and the analytics probe is notified on create, resume and pause.
 */
package cn.oa.android.app.query;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.DragAdapter;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryActivity extends Activity {

	private GridView gridView;
	/**
	 * Indexed in step with itemTexts: entry i of each array forms one grid cell, so both arrays
	 * must keep the same length and order.
	 */
	private Integer[] itemIcons = { R.drawable.ic_weather,
			R.drawable.ic_phone, R.drawable.ic_ip, R.drawable.ic_postcode
			 };

	private Integer[] itemTexts = { R.string.weather, R.string.caller_loc,R.string.ip_query, R.string.post_code };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		// Window features have to be requested before setContentView, which is why these calls
		// come first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_query);

		gridView = (GridView) findViewById(R.id.gv_query);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_common_head);
		layout.setBackgroundColor(getResources().getColor(Skin.headBackgroundColor));
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.dhv_common);
		headView.hideCommentLayout();
		headView.setRightText("常用查询");

		ArrayList<HashMap<String, Object>> dataSourceList = new ArrayList<HashMap<String, Object>>();

		// Each map holds the icon resource id under "itemimage" and the resolved text under
		// "itemtext"; the click listener later relies on that text.
		for (int i = 0; i < itemIcons.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemimage", itemIcons[i]);
			map.put("itemtext", getString(itemTexts[i]));
			dataSourceList.add(map);
		}

		DragAdapter adapter = new DragAdapter(QueryActivity.this,
				dataSourceList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ItemClickListener());

	}

	private class ItemClickListener implements
			AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);

			Intent intent = null;
			// The target is chosen by text equality, so the texts in itemTexts must stay distinct
			// and each one needs a branch here; e.g. tapping the cell built from R.string.ip_query
			// matches the last branch and opens IPActivity.
			if (item.get("itemtext").equals(getString(R.string.weather))) {
				intent = new Intent(QueryActivity.this,WeatherActivity.class);
			} else if (item.get("itemtext").equals(
					getString(R.string.caller_loc))) {
				intent = new Intent(QueryActivity.this,
						CallerlocActivity.class);
			} else if (item.get("itemtext").equals(
					getString(R.string.post_code))) {
			    intent = new Intent(QueryActivity.this,PostCodeActivity.class);
            }else if (item.get("itemtext").equals(
                    getString(R.string.ip_query))) {
              intent = new Intent(QueryActivity.this,IPActivity.class);
          }


			startActivity(intent);
			// Slides the new screen in from the side; onKeyDown plays the right-hand pair when
			// leaving.
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);

		}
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            overridePendingTransition(R.anim.activity_right_in,
                    R.anim.activity_right_out);
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
