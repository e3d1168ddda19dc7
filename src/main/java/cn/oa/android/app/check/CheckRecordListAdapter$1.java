/*
 * Click handler for a record's address row. It opens VisitLocationActivity with the check-in's
 * latitude, longitude, address text and location error packed in a Bundle. The screen is started
 * for result from the adapter's activity.
 */
package cn.oa.android.app.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oa.android.api.types.CheckInfo;
import cn.oa.android.app.visit.VisitLocationActivity;

/**
 * 在地图上显示签到位置
 */
class CheckRecordListAdapter$1 implements View.OnClickListener {
    final CheckRecordListAdapter adapter;
    private final CheckInfo info;
    private final String address;

    CheckRecordListAdapter$1(CheckRecordListAdapter adapter, CheckInfo info, String address) {
        this.adapter = adapter;
        this.info = info;
        this.address = address;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        // If VisitLocationActivity is already in the task, CLEAR_TOP closes the activities above
        // it instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(adapter.activity,
                VisitLocationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("lati", info.getLatitude());
        bundle.putDouble("long", info.getLongitude());
        bundle.putString("adr", address);
        bundle.putBoolean("hideList", true);
        bundle.putInt("error", info.getLocationError());
        intent.putExtras(bundle);
        adapter.activity.startActivityForResult(intent, 66);
    }
}
