/*
 * Drives the visit module from the home screen's 客户拜访 tile against the test server: a record is
 * made from the 新建 popup, given a place and a customer, saved, then looked for under 我的记录 and
 * opened in detail. placePhone runs before newRecord so the record screen's locating finds the
 * fake network fix and geocoder address. After saving a record or a customer, each test waits for
 * TaskService's download manager to hold no task before reading the lists that follow.
 */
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.background.Offline;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.customer.NewCustomerActivity;
import cn.oa.android.app.report.ReportSentCommentActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import com.baidu.mapapi.SDKInitializer;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

/**
 * Service records from the 客户拜访 tile, saved with the position the phone reports and listed under 我的记录.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {

	static VisitTabActivity openVisits(String account) {
		return openVisits((MainActivity) Session.open(Session.login(account)));
	}

	static VisitTabActivity openVisits(MainActivity main) {
		Session.clickTile(Session.homeTiles(main), "客户拜访");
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
		// Both clocks are stamped with now, so the fix carries the current time.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
	}

	/** 新建 → 新建服务 (R.id.img_and_text) or 新建拜访 (R.id.text_view) opens the record screen. */
	static NewServiceActivity newRecord(VisitTabActivity visits, int option) {
		// The 新建 control is driven by one ACTION_DOWN at (0,0) rather than a click; the popup
		// window then holds both option views.
		visits.headView.getCommentLayout().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		visits.popupWindow.getContentView().findViewById(option).performClick();
		NewServiceActivity record = Session.open(Session.nextStarted(NewServiceActivity.class));
		// themeItem is set once the record screen has built its form, so callers can click it.
		Wait.waitFor(() -> record.themeItem != null);
		return record;
	}

	/** Makes a customer from the customer choice's 新建 and returns the choice's list, reloaded. */
	static ChooseCustomerFragment newCustomer(ChooseCustomerTabActivity chooser, String name) {
		chooser.headView.getCommentLayout().performClick();
		Intent create = Session.nextStarted(NewCustomerActivity.class);
		NewCustomerActivity customer = Session.open(create);
		((NewItemView) customer.findViewById(R.id.customer_short_name)).setContentText(name);
		((NewItemView) customer.findViewById(R.id.customer_contact)).setContentText("赵六");
		((DetailHeadView) customer.findViewById(R.id.detail_head_bar)).getCommentLayout().performClick();
		// The create screen finishing marks the save on its side; the queue check below then waits
		// for its background tasks.
		Wait.waitFor(customer::isFinishing);
		MainApp app = Session.app();
		Wait.waitFor(() -> TaskService.getDownloadManager(app, app).getTaskCount() == 0);
		// The chooser is handed the create screen's return through receiveResult, with code 10086
		// and no data, and its list is read afterwards.
		shadowOf(chooser).receiveResult(create, 10086, null);
		return (ChooseCustomerFragment) chooser.getFragment(0);
	}

	@Test
	public void serviceRecordIsSavedWithItsLocationAndListed() {
		VisitTabActivity visits = openVisits(TestServer.ZHANGSAN);
		placePhone();
		NewServiceActivity record = newRecord(visits, R.id.img_and_text);
		// The building name appears once the geocoder's address is shown for the fix.
		Wait.waitFor(() -> record.locationText.getText().toString().contains("东方大厦"));
		// the nearby-place picker lists the building; the place picked (address and name) becomes the record's
		record.locationLayout.performClick();
		Intent pick = Session.nextStarted(VisitLocationActivity.class);
		VisitLocationActivity picker = Session.open(pick);
		ListView places = (ListView) picker.findViewById(R.id.activity_visit_mapList);
		Wait.waitFor(() -> places.getAdapter() != null);
		// Row 0 is picked; the picker's result code and intent are then passed to the record
		// screen through receiveResult.
		places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
		shadowOf(record).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The customer choice screen is not driven: its result is built by hand with a customer
		// name and id 7 under request code 100.
		record.themeItem.performClick();
		Intent customer = new Intent().putExtra("customer_name", "东方客户").putExtra("customerid", 7);
		shadowOf(record).receiveResult(Session.nextStarted(ChooseCustomerTabActivity.class), 100, customer);
		record.headView.getRightTextView().performClick();
		// Saving finishes the record screen; the queue emptying below means the save's background
		// work is done.
		Wait.waitFor(record::isFinishing);
		MainApp app = Session.app();
		Wait.waitFor(() -> TaskService.getDownloadManager(app, app).getTaskCount() == 0);

		visits.selectTab(0, 0);
		MyRecorderListFragment mine = (MyRecorderListFragment) visits.getFragment(0);
		// The list fills in the background, so the wait is on exactly one record with the chosen
		// customer as title.
		Wait.waitFor(() -> mine.items.size() == 1 && "东方客户".equals(mine.items.get(0).getTitle()));
		ListView list = mine.listView;
		// The record sits at list position 1 although items holds one entry, so the adapter has
		// one row ahead of it.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		VisitDetailActivity detail = Session.open(Session.nextStarted(VisitDetailActivity.class));
		Wait.waitFor(() -> detail.visit != null);
		// The point is longitude then latitude: the fix's 39.908, 116.458 comes back as
		// "116.458,39.908".
		assertEquals("116.458,39.908", detail.visit.getLocation_point());
		assertEquals("北京市朝阳区建国路东方大厦", ((TextView) detail.findViewById(R.id.location)).getText().toString());
	}

	@Test
	public void visitShowsTheOptionChosenInItsChoiceField() {
		VisitTabActivity visits = openVisits(TestServer.LISI);
		placePhone();
		NewServiceActivity record = newRecord(visits, R.id.text_view);
		// data_2 present marks the visit form's fields as built, and the 正在定位 text gone marks
		// locating as ended.
		Wait.waitFor(() -> record.formValues.containsKey("data_2") && !record.locationText.getText().toString().contains("正在定位"));
		// the customer, made from the customer choice's 新建 and then chosen
		record.themeItem.performClick();
		Intent pick = Session.nextStarted(ChooseCustomerTabActivity.class);
		ChooseCustomerTabActivity chooser = Session.open(pick);
		ChooseCustomerFragment customers = newCustomer(chooser, "南方客户");
		// This account has no other customer, so the list holds just the new one, again at adapter
		// position 1.
		Wait.waitFor(() -> customers.allItems.size() == 1);
		customers.listView.performItemClick(customers.listView.getAdapter().getView(1, null, customers.listView), 1, 1);
		// The chooser's own result intent, set by the row click, is delivered to the record with
		// request code 100.
		shadowOf(record).receiveResult(pick, 100, shadowOf(chooser).getResultIntent());

		record.visitTypeItem.performClick();
		// The type choices load in the background; the dialog's first item is then chosen.
		Wait.waitFor(() -> record.typeMap != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) record.formValues.get("data_1").get("content")).setText("介绍新产品");
		record.formLayout.findViewById(R.id.sub_text).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 意向程度: 高
		record.headView.getRightTextView().performClick();
		Wait.waitFor(record::isFinishing);
		MainApp app = Session.app();
		Wait.waitFor(() -> TaskService.getDownloadManager(app, app).getTaskCount() == 0);

		visits.selectTab(0, 0);
		MyRecorderListFragment mine = (MyRecorderListFragment) visits.getFragment(0);
		Wait.waitFor(() -> mine.items.size() == 1);
		mine.listView.performItemClick(mine.listView.getAdapter().getView(1, null, mine.listView), 1, 1);
		VisitDetailActivity detail = Session.open(Session.nextStarted(VisitDetailActivity.class));
		// collectText ends each TextView's text with a newline, so the label and the chosen option
		// must be two consecutive text views.
		Session.waitForText(detail, "意向程度:\n高\n");
	}

	@Test
	public void recordQueuedWhileTheServerIsUnreachableIsListedFirstUnderMyRecords() {
		// The home screen is kept so the visit screen can be opened from it a second time.
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN));
		VisitTabActivity visits = openVisits(main);
		placePhone();
		NewServiceActivity record = newRecord(visits, R.id.img_and_text);
		Wait.waitFor(() -> record.locationText.getText().toString().contains("东方大厦"));
		record.themeItem.performClick();
		Intent customer = new Intent().putExtra("customer_name", "离线客户").putExtra("customerid", 7);
		shadowOf(record).receiveResult(Session.nextStarted(ChooseCustomerTabActivity.class), 100, customer);
		// The save click runs inside Offline.submit; the record it leaves is then expected as a
		// waiting row.
		Offline.submit(record.headView.getRightTextView()::performClick);

		// A second visit screen loads 我的记录 afresh, which must list the queued record.
		VisitTabActivity again = openVisits(main);
		Wait.waitFor(() -> again.getFragment(0) != null);
		Offline.waitingRowOpensBackgroundTasks(((MyRecorderListFragment) again.getFragment(0)).listView, "离线客户",
				R.id.my_recoder_list_item_time);
	}

	@Test
	public void recordWithoutCustomerIsNotSent() {
		// No customer is chosen and the phone is not placed before saving.
		NewServiceActivity record = newRecord(openVisits(TestServer.ZHANGSAN), R.id.img_and_text);
		record.headView.getRightTextView().performClick();
		// The toast must equal the app string with this resource id, and the record screen stays
		// open.
		assertEquals(record.getString(2131296565), ShadowToast.getTextOfLatestToast());
		assertFalse(record.isFinishing());
	}

	@Test
	public void customerSearchThatMatchesNoneListsNoCustomer() {
		// 王五's own customers, so 李四's stay as the choice test counts them
		Session.login(TestServer.WANGWU, TestServer.ENTERPRISE);
		// The customer choice is opened on its own, not from a record.
		ChooseCustomerTabActivity chooser = Session.open(new Intent(RuntimeEnvironment.getApplication(), ChooseCustomerTabActivity.class));
		ChooseCustomerFragment customers = newCustomer(chooser, "西方客户");
		Wait.waitFor(() -> customers.allItems.size() > 0);
		customers.getSearchEdit().setText("无此客户");
		// The search reloads the list, which empties for a name no customer has.
		Wait.waitFor(() -> customers.allItems.isEmpty());
	}

	@Test
	public void expressionAddedToACommentAtItsLimitIsCutToTheLimit() {
		Session.login(TestServer.ZHANGSAN);
		// as the visit detail's comment button opens it
		ReportSentCommentActivity comment = Session.open(new Intent(RuntimeEnvironment.getApplication(),
				ReportSentCommentActivity.class).putExtra("id", 1).putExtra("type", "visit"));
		EditText text = (EditText) comment.findViewById(R.id.report_et_sendmessage);
		// 249 characters of 好, with the cursor at the end.
		text.setText(new String(new char[249]).replace('\0', '好'));
		text.setSelection(text.length());
		comment.findViewById(R.id.report_expression).performClick();
		GridView expressions = (GridView) comment.findViewById(R.id.report_grid);
		expressions.performItemClick(expressions.getAdapter().getView(0, null, expressions), 0, 0); // [:)]
		assertEquals("0", ((TextView) comment.findViewById(R.id.word_count)).getText().toString());
		// Only "[:" of "[:)]" is inserted: the text ends at 251 characters and the remaining count
		// reads 0.
		assertEquals(new String(new char[249]).replace('\0', '好') + "[:", text.getText().toString());
	}
}
