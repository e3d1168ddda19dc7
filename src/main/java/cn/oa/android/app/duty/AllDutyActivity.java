/*
 * Shows the list of duty units loaded from the server and opens a unit's details when a row is
 * tapped. The load runs in LoadDutyTask, which fills the fields below and attaches MyAdapter.
 * MyAdapter and the click handler both read dutyUnits.
 */
package cn.oa.android.app.duty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.oa.android.api.types.DutyUnitInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

/**
 *
 * <pre>
 * 值班界面：全部值班
 * </pre>
 *
 */
public class AllDutyActivity extends BaseActivity {

	ListView listView;
	/**
	 * Set by LoadDutyTask before any adapter is attached, so rows can only be tapped once it is
	 * non-null.
	 */
	Group<DutyUnitInfo> dutyUnits;

	/**
	 * Created once by LoadDutyTask and reused if the task is run again.
	 */
	ProgressDialog loadProgress;
	MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The analytics probe is only called on API levels above 7; onResume and onPause use the
		// same guard.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.all_duty);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setBackgroundColor(Color.TRANSPARENT);

		// Started before the click listener is set; this is safe because no rows exist until the
		// task finishes.
		new LoadDutyTask(this).execute();

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes dutyUnits directly, because MyAdapter.getItem always
				// returns null.
				DutyUnitInfo d = dutyUnits.get(position);
				Intent it = new Intent(AllDutyActivity.this, UnitDutyActivity.class);
				it.putExtra("unitid", d.getId());
				it.putExtra("unitname", d.getName());
				startActivity(it);
			}
		});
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
