/*
 * Drives the attendance screens end to end with Robolectric against the test server. A login opens
 * MainActivity, the 考勤签到 tile starts CheckInActivity, and its tabs hold fragment 0
 * (CheckInListFragment), fragment 1 (CheckRecorderFragment) and fragment 2
 * (CheckCollegueFragment). The first test has 李四 check in with a simulated location, geocoded
 * street and camera photo. It then reads the record back under 我的考勤, and as 张三 through the people
 * picker into CheckDetailListActivity. The second test has 张三 follow 李四 and choose a shift, then
 * reads the summary. Screens started for a result are opened from their recorded intent, and their
 * result is handed back with receiveResult, so each step must follow the order the screens
 * themselves use.
 */
package cn.oa.android.app.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.CheckCollect;
import cn.oa.android.api.types.CheckInfo;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueCommonActivity;
import cn.oa.android.app.common.PhotoGalleryActivity;
import cn.oa.android.app.process.ProcessSelectPeopleActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import com.baidu.mapapi.SDKInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;

/**
 * Attendance through the 考勤签到 tile: 李四 checks in at a place with a photo (making this phone his authenticated one),
 * sees it under 我的考勤, and 张三 finds it among his subordinates'; 张三's summary of the subordinates and shift he
 * follows.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	/**
	 * Logs the account in and opens the home screen, taps the 考勤签到 tile, then opens the
	 * CheckInActivity that the tap started.
	 */
	static CheckInActivity openCheckIn(String account) {
		MainActivity main = Session.open(Session.login(account));
		Session.clickTile(Session.homeTiles(main), "考勤签到");
		return Session.open(Session.nextStarted(CheckInActivity.class));
	}

	/** Taps the tab with the title. */
	static void tab(CheckInActivity tabs, String title) {
		// The tab titles are the children of tab_container, so the bar is searched by text rather
		// than by position.
		ViewGroup bar = (ViewGroup) tabs.tabLayout.findViewById(R.id.tab_container);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// contentEquals compares against the CharSequence that getText returns, which need not
			// be a String. A title that matches no tab clicks nothing.
			if (title.contentEquals(((TextView) bar.getChildAt(i)).getText())) {
				bar.getChildAt(i).performClick();
			}
		}
	}

	/** The phone is near the shift's place: the location provider reports it, the geocoder names it. */
	static void phoneAt(double latitude, double longitude, String street) {
		// The grant is made on the application, so permission checks made through its context pass
		// for both the fine and the coarse location permissions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) Session.app().getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is enabled and given a fix, stamped with the current time.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		// The geocoder's shadow answers getFromLocation with this one address, so any reverse
		// lookup yields the street passed in, which the test later expects in addressView.
		Address address = new Address(Locale.CHINA);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setAddressLine(0, street);
		((ShadowGeocoder) Shadow.extract(SDKInitializer.getGeocoder())).setFromLocation(Collections.singletonList(address));
	}

	/** The camera writes its photo where the app asked it to: the file of the media store entry of EXTRA_OUTPUT. */
	static void photoTaken(Activity activity, Intent camera) throws Exception {
		// The file path is not in the intent itself: the app puts a media store uri in
		// EXTRA_OUTPUT, and the path is read from that row's DATA column.
		File photo;
		try (Cursor entry = activity.getContentResolver().query(
				(Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null)) {
			// moveToFirst assumes the provider has a row for the uri; without one, getString would
			// fail.
			entry.moveToFirst();
			photo = new File(entry.getString(entry.getColumnIndex(MediaStore.MediaColumns.DATA)));
		}
		// The folder named in the row may not exist yet, so it is created before the file is
		// opened for writing.
		photo.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(photo)) {
			// Any decodable picture will do: a 40×30 ARGB_8888 bitmap compressed as a JPEG at
			// quality 90.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Waits until the server keeps the user as 张三's followed subordinate (the screen saves it in the background). */
	static void waitUntilFollowed(int userNo) {
		// The outer wait repeats the whole server query until the reply names the user; the inner
		// wait only blocks until one reply has arrived.
		Wait.waitFor(() -> {
			// A one-element array lets the anonymous callback hand the reply back, because the
			// lambda can only capture effectively final locals.
			String[] reply = new String[1];
			Session.<MainApp>app().getAfinalClient().getMyAttentionUser(TestServer.ZHANGSAN_NO, TestServer.ENTERPRISE,
					new HttpCallBack() {
						@Override
						public void onResult(Object result, boolean error, String msg) {
							// String.valueOf turns a null result into "null", so even an empty
							// answer ends the inner wait and the outer check simply fails and
							// retries.
							reply[0] = String.valueOf(result);
						}

						// A failure stores nothing, so the inner wait keeps waiting for a reply.
						@Override
						public void onFailure() {
						}
					});
			Wait.waitFor(() -> reply[0] != null);
			// The reply is matched as text, with the number quoted: for user 5 it must contain
			// "diriectuser":"5".
			return reply[0].contains("\"diriectuser\":\"" + userNo + "\"");
		});
	}

	@Test
	public void checkInWithPlaceAndPhotoIsListed() throws Exception {
		CheckInActivity tabs = openCheckIn(TestServer.LISI);
		CheckInListFragment today = (CheckInListFragment) tabs.getFragment(0);
		// The list tab fills in from the server, so the test waits until it shows exactly one row
		// before using row 0.
		Wait.waitFor(() -> today.listContainer.getChildCount() == 1);
		assertTrue(today.timeTv.getText().length() > 0);
		// The location and the geocoder are set up before the check-in tap, so they are in place
		// when NewCheckActivity opens.
		phoneAt(39.9088, 116.3976, "北京市东城区东长安街1号");
		today.listContainer.getChildAt(0).findViewById(R.id.checkin).performClick();
		NewCheckActivity check = Session.open(Session.nextStarted(NewCheckActivity.class));

		// this phone is not authenticated yet: 李四 makes it his authenticated phone
		MobileAuthActivity auth = Session.open(Session.nextStarted(MobileAuthActivity.class));
		// Tapping btnAuth makes this phone 李四's authenticated one, and the screen finishes with
		// result code 1.
		auth.findViewById(R.id.btnAuth).performClick();
		Wait.waitFor(auth::isFinishing);
		assertEquals(1, shadowOf(auth).getResultCode());

		// located turns true once the screen has its place; the address view must then show the
		// geocoded street line.
		Wait.waitFor(() -> check.located);
		assertEquals("北京市东城区东长安街1号", check.addressView.getText().toString());
		check.findViewById(R.id.photo).performClick();
		// The photo button starts the camera for a result. The test writes the picture itself and
		// then returns RESULT_OK with an empty intent, after which exactly one attachment is
		// listed.
		Intent camera = shadowOf(check).getNextStartedActivityForResult().intent;
		photoTaken(check, camera);
		shadowOf(check).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(1, check.attachList.size());
		check.remarkEdit.setText("已到岗");
		((DetailHeadView) check.findViewById(R.id.head_view)).getCommentLayout().performClick();
		// The head view's comment area submits the check-in, and the screen finishes with result
		// code 99.
		Wait.waitFor(check::isFinishing);
		assertEquals(99, shadowOf(check).getResultCode());

		// 我的考勤 lists it with its place, remark and photo
		tab(tabs, "我的考勤");
		// Fragment 1 exists only once its tab has been shown, so it is awaited before the cast.
		Wait.waitFor(() -> tabs.getFragment(1) != null);
		CheckRecorderFragment mine = (CheckRecorderFragment) tabs.getFragment(1);
		// Two records are expected. Index 1 is the one whose place, remark and attachment are
		// checked.
		Wait.waitFor(() -> mine.checkInfos.size() == 2);
		CheckInfo record = mine.checkInfos.get(1);
		assertEquals("北京市东城区东长安街1号", record.getAddress());
		assertEquals("已到岗", record.getRemark());
		// The attachment field must be a positive whole number without leading zeros: "12" passes,
		// while "0", "012" or "" fail.
		assertTrue(record.getAttchments().matches("[1-9][0-9]*"));

		// 张三 searches his subordinates, picks 李四 and sees the record; its photo opens in the gallery
		CheckInActivity boss = openCheckIn(TestServer.ZHANGSAN);
		tab(boss, "下属考勤");
		Wait.waitFor(() -> boss.getFragment(2) != null);
		// As 张三, the head view's right text opens a popup list, and its item at position 2 starts
		// the people picker.
		boss.headView.getRightTextView().performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 2);
		Intent pickIntent = Session.nextStarted(ProcessSelectPeopleActivity.class);
		ProcessSelectPeopleActivity pick = Session.open(pickIntent);
		ListView people = (ListView) pick.findViewById(R.id.list);
		// The picker lists two people once loaded, and the first one is picked.
		Wait.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		people.performItemClick(null, 0, 0);
		((DetailHeadView) pick.findViewById(R.id.head_view)).getCommentLayout().performClick();
		// The picker finishes with result code 101, and selectNos holds 李四's number alone.
		assertEquals(101, shadowOf(pick).getResultCode());
		assertEquals(String.valueOf(TestServer.LISI_NO), shadowOf(pick).getResultIntent().getStringExtra("selectNos"));
		// The boss screen gets the picker's result by hand, and then starts
		// CheckDetailListActivity for the picked person.
		shadowOf(boss).receiveResult(pickIntent, 101, shadowOf(pick).getResultIntent());
		CheckDetailListActivity records = Session.open(Session.nextStarted(CheckDetailListActivity.class));
		// Three records are listed, and the one at index 1 carries 李四's remark.
		Wait.waitFor(() -> records.checkInfos.size() == 3);
		CheckInfo seen = records.checkInfos.get(1);
		assertEquals("已到岗", seen.getRemark());
		ListView list = (ListView) records.findViewById(R.id.listView);
		// The row is built straight from the adapter so that its picture layout can be clicked.
		View row = list.getAdapter().getView(1, null, list);
		// The click waits until the record has a picture list.
		Wait.waitFor(() -> seen.getPicList() != null);
		((ViewGroup) row.findViewById(R.id.picLayout)).getChildAt(0).performClick();
		Intent gallery = Session.nextStarted(PhotoGalleryActivity.class);
		// The gallery is handed a url on the API server, not a local file path.
		assertTrue(gallery.getStringArrayListExtra("photoList").get(0).startsWith(Session.<MainApp>app().getApiUrl()));
	}

	@Test
	public void summaryOfTheFollowedSubordinatesOnTheFollowedShift() {
		// 张三 opens the subordinates tab. emptyStub appearing shows that the summary has its first
		// answer.
		CheckInActivity tabs = openCheckIn(TestServer.ZHANGSAN);
		tab(tabs, "下属考勤");
		Wait.waitFor(() -> tabs.getFragment(2) != null);
		CheckCollegueFragment summary = (CheckCollegueFragment) tabs.getFragment(2);
		Wait.waitFor(() -> summary.emptyStub != null);
		// returnCode is 1027 before anything is followed. It becomes 1028 after the subordinate is
		// added, and 1000 once the shift is chosen as well.
		assertEquals(1027, summary.returnCode);

		// the subordinate: 李四, the direct one
		summary.getView().findViewById(R.id.leftImageView).performClick();
		// leftImageView opens ColleagueCommonActivity, where the followed people are shown in a
		// grid.
		Intent commonIntent = Session.nextStarted(ColleagueCommonActivity.class);
		ColleagueCommonActivity common = Session.open(commonIntent);
		GridView followed = (GridView) common.findViewById(R.id.gv_grid);
		// The grid holds one cell before anyone is followed, and tapping that cell starts the
		// people picker.
		Wait.waitFor(() -> followed.getAdapter() != null && followed.getAdapter().getCount() == 1);
		followed.performItemClick(null, 0, 0);
		Intent pickIntent = Session.nextStarted(ProcessSelectPeopleActivity.class);
		ProcessSelectPeopleActivity pick = Session.open(pickIntent);
		ListView people = (ListView) pick.findViewById(R.id.list);
		// The picker lists one person, 李四, who is picked and confirmed.
		Wait.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
		people.performItemClick(null, 0, 0);
		((DetailHeadView) pick.findViewById(R.id.head_view)).getCommentLayout().performClick();
		// The picker's own result code and intent are handed back to the common screen, which then
		// shows two cells.
		shadowOf(common).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals(2, followed.getAdapter().getCount());
		// The screen saves the choice in the background, so the test waits for the server to
		// report it before leaving.
		waitUntilFollowed(TestServer.LISI_NO);
		((DetailHeadView) common.findViewById(R.id.dpv_info)).getBackLayout().performClick();
		// After the back tap, the summary tab receives the common screen's result code with no
		// data.
		shadowOf(tabs).receiveResult(commonIntent, shadowOf(common).getResultCode(), null);
		Wait.waitFor(() -> summary.returnCode == 1028);

		// the shift: 行政班
		summary.getView().findViewById(R.id.rightImageView).performClick();
		// rightImageView opens CheckClassSelectActivity, which lists exactly one shift.
		Intent classIntent = Session.nextStarted(CheckClassSelectActivity.class);
		CheckClassSelectActivity classes = Session.open(classIntent);
		Wait.waitFor(() -> classes.items.size() == 1);
		ListView list = (ListView) classes.findViewById(R.id.list);
		// A freshly built row view is passed with position 0 so that the selection handler gets a
		// real row.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		((DetailHeadView) classes.findViewById(R.id.headview)).getCommentLayout().performClick();
		Wait.waitFor(classes::isFinishing);
		// Once the selection is confirmed and the screen is finishing, its result code goes back
		// to the summary tab.
		shadowOf(tabs).receiveResult(classIntent, shadowOf(classes).getResultCode(), null);

		// The summary reloads until returnCode is 1000 and at least one collect exists.
		Wait.waitFor(() -> summary.returnCode == 1000 && summary.collects.size() > 0);
		CheckCollect first = summary.collects.get(0);
		assertEquals("行政班", first.getSchedulename());
		// 李四 must appear in one of the normal, error or unchecked lists, whichever matches his
		// status on that shift.
		assertTrue(first.getNomarlList().contains(TestServer.LISI_NO) || first.getErrorList().contains(TestServer.LISI_NO)
				|| first.getUnCheckList().contains(TestServer.LISI_NO));
	}
}
