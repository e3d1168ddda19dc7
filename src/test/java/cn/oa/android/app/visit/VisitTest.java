package cn.oa.android.app.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import com.baidu.mapapi.SDKInitializer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

/**
 * Service records from the 客户拜访 tile, saved with the position the phone reports and listed under 我的记录.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {

	static VisitTabActivity openVisits() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN));
		GridView grid = (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("客户拜访".equals(((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("itemtext"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		return Session.open(Session.nextStarted(VisitTabActivity.class));
	}

	/** The phone is at 东方大厦 (the network fix the location client reports, the address the geocoder gives). */
	static void placePhone() {
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("北京市");
		address.setLocality("北京市");
		address.setSubLocality("朝阳区");
		address.setThoroughfare("建国路");
		address.setFeatureName("东方大厦");
		address.setAddressLine(0, "北京市朝阳区建国路东方大厦");
		address.setLatitude(39.908);
		address.setLongitude(116.458);
		((ShadowGeocoder) Shadow.extract(SDKInitializer.getGeocoder())).setFromLocation(Collections.singletonList(address));
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(39.908);
		location.setLongitude(116.458);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
	}

	/** 新建 → 新建服务 opens the service record screen. */
	static NewServiceActivity newService(VisitTabActivity visits) {
		visits.headView.getCommentLayout().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		visits.popupWindow.getContentView().findViewById(R.id.img_and_text).performClick();
		NewServiceActivity record = Session.open(Session.nextStarted(NewServiceActivity.class));
		Wait.waitFor(() -> record.themeItem != null);
		return record;
	}

	@Test
	public void serviceRecordIsSavedWithItsLocationAndListed() {
		VisitTabActivity visits = openVisits();
		placePhone();
		NewServiceActivity record = newService(visits);
		Wait.waitFor(() -> record.locationText.getText().toString().contains("东方大厦"));
		// the nearby-place picker lists the building; the place picked (address and name) becomes the record's
		record.locationLayout.performClick();
		Intent pick = Session.nextStarted(VisitLocationActivity.class);
		VisitLocationActivity picker = Session.open(pick);
		ListView places = (ListView) picker.findViewById(R.id.activity_visit_mapList);
		Wait.waitFor(() -> places.getAdapter() != null);
		places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
		shadowOf(record).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		record.themeItem.performClick();
		Intent customer = new Intent().putExtra("customer_name", "东方客户").putExtra("customerid", 7);
		shadowOf(record).receiveResult(Session.nextStarted(ChooseCustomerTabActivity.class), 100, customer);
		record.headView.getRightTextView().performClick();
		Wait.waitFor(record::isFinishing);
		MainApp app = Session.app();
		Wait.waitFor(() -> TaskService.getDownloadManager(app, app).getTaskCount() == 0);

		visits.selectTab(0, 0);
		MyRecorderListFragment mine = (MyRecorderListFragment) visits.getFragment(0);
		Wait.waitFor(() -> mine.items.size() == 1 && "东方客户".equals(mine.items.get(0).getTitle()));
		ListView list = mine.listView;
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		VisitDetailActivity detail = Session.open(Session.nextStarted(VisitDetailActivity.class));
		Wait.waitFor(() -> detail.visit != null);
		assertEquals("116.458,39.908", detail.visit.getLocation_point());
		assertEquals("北京市朝阳区建国路东方大厦东方大厦", ((TextView) detail.findViewById(R.id.location)).getText().toString());
	}

	@Test
	public void recordWithoutCustomerIsNotSent() {
		NewServiceActivity record = newService(openVisits());
		record.headView.getRightTextView().performClick();
		assertEquals(record.getString(2131296565), ShadowToast.getTextOfLatestToast());
		assertFalse(record.isFinishing());
	}
}
