/*
 * Exercises the customer archive screens under Robolectric as 张三, starting from the home tile. The
 * head view's comment layout opens the new-customer form on the tab screen and saves on the form.
 * saveAndWait blocks until the form finishes and TaskService has no tasks left. listed then
 * reselects the first tab and waits for exactly one row with the expected name, so checks read
 * reloaded data rather than the form's fields.
 */
package cn.oa.android.app.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Customers from the 客户档案 tile: created, found under 我的客户, opened and edited.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

	static CustomerTabActivity openCustomers() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN));
		Session.clickTile(Session.homeTiles(main), "客户档案");
		return Session.open(Session.nextStarted(CustomerTabActivity.class));
	}

	static void saveAndWait(NewCustomerActivity form) {
		// On the form, clicking the head view's comment layout submits it.
		form.headView.getCommentLayout().performClick();
		// The form finishes only when validation passes, as the last test shows for missing
		// fields.
		Wait.waitFor(form::isFinishing);
		MainApp app = Session.app();
		// Waiting until TaskService's download manager reports zero tasks keeps the list check
		// from starting while queued work is still pending.
		Wait.waitFor(() -> TaskService.getDownloadManager(app, app).getTaskCount() == 0);
	}

	/** The customer list of the first tab, reloaded, once it shows the name. */
	static CustomerListFragment listed(CustomerTabActivity customers, String name) {
		// Selecting tab 0 again makes the fragment load its list anew.
		customers.selectTab(0, 0);
		CustomerListFragment list = (CustomerListFragment) customers.getFragment(0);
		// Exactly one row is required, so every test relies on starting with no customers for this
		// account.
		Wait.waitFor(() -> list.list.size() == 1 && name.equals(list.list.get(0).getTitle()));
		return list;
	}

	@Test
	public void customerIsCreatedListedAndEdited() {
		CustomerTabActivity customers = openCustomers();
		customers.headView.getCommentLayout().performClick();
		NewCustomerActivity form = Session.open(Session.nextStarted(NewCustomerActivity.class));
		form.shortNameItem.setContentText("东方客户");
		form.contactItem.setContentText("赵六");
		form.mobileItem.setContentText("13900000006");
		saveAndWait(form);

		ListView list = listed(customers, "东方客户").listView;
		// Position and id 1 skip the list's header row at 0.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		CustomerDetailTabActivity detail = Session.open(Session.nextStarted(CustomerDetailTabActivity.class));
		// The detail screen sets archives once its data has loaded; contacts are read only after
		// that.
		Wait.waitFor(() -> detail.archives != null);
		assertEquals("赵六", detail.contacts.get(0).name);
		detail.operationButton.performClick();
		// Item 0 of the operation menu opens the form again for editing, prefilled with the stored
		// short name.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		NewCustomerActivity edit = Session.open(Session.nextStarted(NewCustomerActivity.class));
		assertEquals("东方客户", edit.shortNameItem.getContentText());
		edit.shortNameItem.setContentText("东方科技客户");
		saveAndWait(edit);

		listed(customers, "东方科技客户");
	}

	@Test
	public void districtsFollowTheCityPickedAfterAnotherProvince() {
		CustomerTabActivity customers = openCustomers();
		customers.headView.getCommentLayout().performClick();
		NewCustomerActivity form = Session.open(Session.nextStarted(NewCustomerActivity.class));
		form.addressItem.performClick();
		AddressActivity address = Session.open(Session.nextStarted(AddressActivity.class));
		address.provinceView.performClick();
		// Province item 2, then city item 1, gives 唐山市. Switching to province item 0 must reset
		// the city to that province's first city, 北京市.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		address.cityView.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("唐山市", address.cityView.getContentText());
		address.provinceView.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("北京市", address.cityView.getContentText());

		address.districtView.performClick();
		// The district list follows the reset city, so item 5 is 海淀区 and not a district of 唐山市.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		assertEquals("海淀区", address.districtView.getContentText());
	}

	@Test
	public void customerWithoutNameOrContactIsNotSaved() {
		CustomerTabActivity customers = openCustomers();
		customers.headView.getCommentLayout().performClick();
		NewCustomerActivity form = Session.open(Session.nextStarted(NewCustomerActivity.class));
		form.headView.getCommentLayout().performClick();
		// The short name is checked before the contact, so each save attempt reports the first
		// empty required field.
		assertEquals("请输入客户简称", ShadowToast.getTextOfLatestToast());
		form.shortNameItem.setContentText("无联系人客户");
		form.headView.getCommentLayout().performClick();
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		// The form stays open, so nothing was saved.
		assertFalse(form.isFinishing());
	}
}
