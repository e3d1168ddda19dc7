/*
 * Renders each parsed enterprise as a row showing name, phone and enterprise number, read from
 * activity.enterprises by position. Rows not marked in activity.verifiedPositions get an orange
 * verify button. The button opens VerifyMessageActivity for result with request code 99, passing
 * the user number, enterprise number and row position. The activity marks that position verified
 * when the result returns and redraws the list, which then shows the verified layout for that row.
 */
package cn.oa.android.app.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.R;

import java.util.HashMap;

// 适配器
class ExistEnterpriseActivity$MyAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		// Row count follows enterprises directly, so parsing must finish before the adapter is
		// attached.
		return activity.enterprises.size();
	}

	/**
	 * Rows are read by position from activity.enterprises, so getItem and getItemId carry no data.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		HashMap<String, String> item;
		ExistEnterpriseActivity$ListHolder holder;
		// Inflation and lookups happen only for a new row; recycled rows reuse the holder in the
		// tag.
		if (view == null) {
			holder = new ExistEnterpriseActivity$ListHolder(activity);
			view = activity.inflater.inflate(R.layout.exist_enterprise_item,
					null);
			holder.nameView = (TextView) view.findViewById(R.id.nameText);
			holder.telView = (TextView) view.findViewById(R.id.telText);
			holder.codeView = (TextView) view.findViewById(R.id.codeText);
			holder.verifyButton = (Button) view
					.findViewById(R.id.verifyButton);
			holder.verifiedLayout = (LinearLayout) view
					.findViewById(R.id.verifiedLayout);
			view.setTag(holder);
		} else {
			holder = (ExistEnterpriseActivity$ListHolder) view.getTag();
		}
		// Every field is reset on each bind because a recycled view still shows the previous row's
		// values.
		item = activity.enterprises.get(position);
		holder.nameView.setText(item.get("name"));
		holder.telView.setText(item.get("tel"));
		holder.codeView.setText(item.get("enterpriseno"));
		// A position absent from verifiedPositions counts as not verified. Verified rows show the
		// verified layout and remove the button with GONE.
		if (activity.verifiedPositions.get(position) != null
				&& activity.verifiedPositions.get(position)) {
			holder.verifiedLayout.setVisibility(View.VISIBLE);
			holder.verifyButton.setVisibility(View.GONE);
		} else {
			holder.verifiedLayout.setVisibility(View.GONE);
			holder.verifyButton.setVisibility(View.VISIBLE);
			holder.verifyButton.setBackgroundResource(R.drawable.button_orange);
			// Listeners are reattached on every bind so a recycled button acts for the current
			// position, not the one it was first created for.
			holder.verifyButton.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					// Returning false leaves the event to the button, so the click listener still
					// fires.
					if (action == MotionEvent.ACTION_UP)
						v.setBackgroundResource(R.drawable.button_orange);
					else if (action == MotionEvent.ACTION_DOWN)
						v.setBackgroundResource(R.drawable.button_orange_pressed);
					return false;
				}
			});
			holder.verifyButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The number is read again at click time and must be a decimal integer
							// string for parseInt.
							String enterpriseNo = activity.enterprises
									.get(position).get("enterpriseno");
							Intent intent = new Intent(activity, VerifyMessageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("userno", activity.userNo);
							bundle.putInt("enterpriseno", Integer.parseInt(enterpriseNo));
							// onActivityResult reads "position" from the returned intent to mark
							// this row verified.
							bundle.putInt("position", position);
							intent.putExtras(bundle);
							// onActivityResult acts only on request code 99.
							activity.startActivityForResult(intent, 99);
						}
					});
		}
		return view;
	}

	final ExistEnterpriseActivity activity;

	ExistEnterpriseActivity$MyAdapter(ExistEnterpriseActivity enterpriseActivity) {
		activity = enterpriseActivity;
	}
}
