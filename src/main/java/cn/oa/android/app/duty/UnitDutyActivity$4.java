/*
 * Click listener for one duty person row that opens Colleague_detailActivity with that row's user
 * id, duty phone, way and the sign label the row shows.
 */
package cn.oa.android.app.duty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.colleague.Colleague_detailActivity;

import org.json.JSONException;
import org.json.JSONObject;

class UnitDutyActivity$4 implements View.OnClickListener {
	final UnitDutyActivity activity;
	private final JSONObject dutyJson;
	private final TextView statusView;

	UnitDutyActivity$4(UnitDutyActivity activity, JSONObject jsonObject,
			TextView signStatusView) {
		this.activity = activity;
		dutyJson = jsonObject;
		statusView = signStatusView;
	}

	@Override
	public void onClick(View v) {

		try {
			Intent intent = new Intent(activity,
					Colleague_detailActivity.class);
			Bundle bundle = new Bundle();
			// userid is read as a string and parsed, so a non-numeric value raises
			// NumberFormatException. That, or a missing key, lands in a catch below and the detail
			// screen is not opened.
			bundle.putInt("id", Integer.parseInt(dutyJson.getString("userid")));
			bundle.putString("dutyphone", dutyJson.getString("dutyphone"));
			bundle.putInt("way", dutyJson.getInt("way"));
			// This passes the label the status view displays, not the issign or off_issign flags
			// from the JSON.
			bundle.putString("issign", statusView.getText().toString());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
