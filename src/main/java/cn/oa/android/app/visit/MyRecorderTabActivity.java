/*
 * Hosts a single MyRecorderFragment tab whose navigation label is the "customer_name" intent
 * extra, switches to it and calls updateHead(0,0,0). It also forwards pause and resume to
 * MobileProbe.
 */
package cn.oa.android.app.visit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.NewBaseTabActivity;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class MyRecorderTabActivity extends NewBaseTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        List<Navigation> navList = new ArrayList<>();
        navList.add(new Navigation("samecustomer", intent.getStringExtra("customer_name")));
        setSingleNavigation(navList, new Class[]{MyRecorderFragment.class});
        switchTo(0);
        updateHead(0,0,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobileProbe calls are skipped on API level 7 and below.
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onResume(this);
        }
    }
}
