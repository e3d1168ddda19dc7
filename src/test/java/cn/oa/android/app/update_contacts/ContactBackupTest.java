/*
 * Runs the contact backup screen end to end against the test server, with PhoneContacts registered
 * as the contacts provider so the phone's contacts live in an in-memory table. Each test seeds
 * contacts with addContact, reaches the screen through openBackup and backs up; the restore tests
 * then delete every raw contact, restore on a freshly built screen and read back with rows. The
 * provider must be set up before the resolver is used, and each step waits on the screen's text or
 * button state.
 */
package cn.oa.android.app.update_contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.GridView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.PersonalActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.account.AccountTest;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactBackupTest {

	/**
	 * Adds one raw contact with a name row and a mobile phone row and returns its raw id;
	 * PhoneContacts makes that id the contact id too, and the empty ContentValues insert works
	 * because the provider passes contact_id as the null-column hack.
	 */
	private static int addContact(ContentResolver resolver, String name, String phone) {
		int raw = (int) ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, raw);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(Data.CONTENT_URI, values);
		// The name's values are reused for the phone row: StructuredName.DISPLAY_NAME and
		// Phone.NUMBER are both the data1 column, so the number overwrites the name.
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		values.put(Phone.NUMBER, phone);
		resolver.insert(Data.CONTENT_URI, values);
		return raw;
	}

	/**
	 * Returns one column of every data row of a mimetype, sorted by that column and joined by
	 * single spaces, e.g. two phone rows give "13900000021 13900000022"; no rows give an empty
	 * string.
	 */
	private static String rows(ContentResolver resolver, String mimeType, String column) {
		Cursor c = resolver.query(Data.CONTENT_URI, new String[] { column }, Data.MIMETYPE + "=?",
				new String[] { mimeType }, column);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			s.append(c.getString(0)).append(' ');
		}
		c.close();
		return s.toString().trim();
	}

	/** Logs in and opens 个人应用 → 通讯录备份. */
	static MyContact openBackup(Intent login) {
		// Each step opens the activity the previous click started, waiting in nextStarted until
		// the app has started it.
		MainActivity main = Session.open(login);
		Session.clickTile(Session.homeTiles(main), "个人应用");
		PersonalActivity personal = Session.open(Session.nextStarted(PersonalActivity.class));
		Session.clickTile((GridView) personal.findViewById(R.id.gridview), "通讯录备份");
		return Session.open(Session.nextStarted(MyContact.class));
	}

	@Test
	public void contactsBackedUpToTheServerAreRestoredOnAnEmptyPhone() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		int chen = addContact(resolver, "陈一", "13900000021");
		addContact(resolver, "林二", "13900000022");
		ContentValues email = new ContentValues();
		email.put(Data.RAW_CONTACT_ID, chen);
		email.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		email.put(Email.TYPE, Email.TYPE_WORK);
		email.put(Email.ADDRESS, "xiaoming@example.cn");
		resolver.insert(Data.CONTENT_URI, email);
		MyContact backup = openBackup(Session.login(TestServer.ZHANGSAN));
		// Backup is clicked only after this text shows, once the screen reports no earlier backup
		// for the account.
		Wait.waitFor(() -> backup.lastBackupView.getText().toString().equals("您还没备份过！"));
		assertEquals("本地通讯录：2", ((android.widget.TextView) backup.findViewById(R.id.local_count_view)).getText().toString());
		backup.backupButton.performClick();
		// The button enabled again together with a cloud count of 2 shows the backup finished
		// before the phone is emptied.
		Wait.waitFor(() -> backup.backupButton.isEnabled() && backup.cloudBackupView.getText().toString().equals("云端备份：2"));

		// With no selection PhoneContacts deletes every data row and then every raw contact,
		// leaving an empty phone.
		resolver.delete(RawContacts.CONTENT_URI, null, null);
		// A new screen is built directly; the login stored by openBackup still holds, so it shows
		// the same account's backup.
		MyContact restore = Robolectric.buildActivity(MyContact.class).setup().get();
		Wait.waitFor(() -> restore.lastBackupTime != null);
		assertTrue(restore.lastBackupView.getText().toString().startsWith("上次备份："));
		restore.restoreButton.performClick();
		Wait.waitFor(() -> "还原成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Both numbers come back in ascending order, and exactly one email row exists again.
		assertEquals("13900000021 13900000022", rows(resolver, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
		assertEquals("xiaoming@example.cn", rows(resolver, Email.CONTENT_ITEM_TYPE, Email.ADDRESS));
		assertEquals("本地通讯录：2", ((android.widget.TextView) restore.findViewById(R.id.local_count_view)).getText().toString());
	}

	@Test
	public void contactWhoseNameHasAnAmpersandIsRestoredUnderThatName() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		addContact(resolver, "Tom & Jerry", "13900000031");
		MyContact backup = openBackup(Session.login(TestServer.LISI));
		Wait.waitFor(() -> backup.lastBackupView.getText().toString().equals("您还没备份过！"));
		backup.backupButton.performClick();
		Wait.waitFor(() -> backup.backupButton.isEnabled() && backup.cloudBackupView.getText().toString().equals("云端备份：1"));

		resolver.delete(RawContacts.CONTENT_URI, null, null);
		MyContact restore = Robolectric.buildActivity(MyContact.class).setup().get();
		Wait.waitFor(() -> restore.lastBackupTime != null);
		restore.restoreButton.performClick();
		// Any toast starting with 还原 ends the wait, so a failed restore fails on the next assert
		// with its message rather than timing out.
		Wait.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("还原"));
		assertEquals("还原成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("Tom & Jerry", rows(resolver, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME));
	}

	@Test
	public void backupThatDoesNotReachTheServerIsNotShownAsDone() throws IOException {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		addContact(RuntimeEnvironment.getApplication().getContentResolver(), "陈一", "13900000021");
		MyContact backup = openBackup(Session.login(TestServer.WANGWU, TestServer.ENTERPRISE));
		Wait.waitFor(() -> backup.lastBackupView.getText().toString().equals("您还没备份过！"));
		String cloud = backup.cloudBackupView.getText().toString();

		// Port 0 binds a free port; the socket closes at the end of the block, so the api URL
		// points at a local port where nothing listens and the backup's connection fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			backup.mainApp.getEnterpriseInfo().api = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		backup.backupButton.performClick();
		// The button enabled again marks the failed attempt as over.
		Wait.waitFor(() -> backup.backupButton.isEnabled());
		assertEquals("您还没备份过！", backup.lastBackupView.getText().toString());
		assertEquals(cloud, backup.cloudBackupView.getText().toString());
	}
}
