/*
 * Static helpers that read and write one raw contact's data rows in the Android contacts provider
 * and load contact backups from XML. The readers query Data rows by raw contact id and MIME type
 * through read, which gives rows of {type or custom label, values...}; an empty list comes back as
 * null and a missing text as "". The writers insert rows in the same layout through write, so the
 * output of read can be written back unchanged. parserContactsFromXML stores the backup's groups
 * in the static backupGroups, which getGroups and setContactGroup then read, so a backup must be
 * parsed before those are called.
 */
package cn.oa.android.app.update_contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import cn.oa.android.util.Base64;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 通讯录读写：按原始联系人(raw contact)读取、写入电话、邮箱、地址等数据项，解析备份的XML。
 * 列表项的格式与 ContactsHandler 相同，第一项为类型(数字)或自定义标签。
 */
public class ContactUtil {

	/** 最近一次解析的备份中的分组 {gid, gname} */
	private static List<String[]> backupGroups = new ArrayList<String[]>();

	/** 联系人的原始联系人id */
	public static List<Integer> getContactID(ContentResolver cr, int contactId) {
		// One contact id can own several raw contacts, so a list is returned; it is empty when the
		// contact has none.
		List<Integer> ids = new ArrayList<Integer>();
		Cursor c = cr.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null);
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		c.close();
		return ids;
	}

	/** 所在分组 {id, 名称}，没有时为null */
	public static List<String[]> getGroupInfo(ContentResolver cr, int rawId) {
		List<String[]> list = new ArrayList<String[]>();
		// Each membership row carries the group's row id at index 1. Its title is looked up in
		// Groups, and a membership whose group has no row there is left out.
		for (String[] row : read(cr, rawId, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID)) {
			Cursor c = cr.query(Groups.CONTENT_URI, new String[] { Groups.TITLE }, Groups._ID + "=?",
					new String[] { row[1] }, null);
			if (c.moveToNext()) {
				list.add(new String[] { row[1], c.getString(0) });
			}
			c.close();
		}
		return list.isEmpty() ? null : list;
	}

	/** 头像(Base64)，没有时为空串 */
	public static String getPhoto(ContentResolver cr, int rawId) {
		Cursor c = cr.query(Data.CONTENT_URI, new String[] { Photo.PHOTO }, Data.RAW_CONTACT_ID + "=? and "
				+ Data.MIMETYPE + "=?", new String[] { String.valueOf(rawId), Photo.CONTENT_ITEM_TYPE }, null);
		String photo = "";
		// Only the first photo row is read; a row with no blob leaves the empty string.
		if (c.moveToNext() && c.getBlob(0) != null) {
			photo = Base64.encodeBytes(c.getBlob(0));
		}
		c.close();
		return photo;
	}

	public static String getBirthday(ContentResolver cr, int rawId) {
		return readText(cr, rawId, Event.CONTENT_ITEM_TYPE, Event.START_DATE);
	}

	public static String getNicName(ContentResolver cr, int rawId) {
		return readText(cr, rawId, Nickname.CONTENT_ITEM_TYPE, Nickname.NAME);
	}

	public static String getRemark(ContentResolver cr, int rawId) {
		return readText(cr, rawId, Note.CONTENT_ITEM_TYPE, Note.NOTE);
	}

	/** {类型, 号码}，没有时为null */
	public static List<String[]> getPhones(ContentResolver cr, int rawId) {
		return orNull(read(cr, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
	}

	public static List<String[]> getEmails(ContentResolver cr, int rawId) {
		return orNull(read(cr, rawId, Email.CONTENT_ITEM_TYPE, Email.ADDRESS));
	}

	/** {类型, 街道, 城市, 省, 邮编} */
	public static List<String[]> getAddress(ContentResolver cr, int rawId) {
		return orNull(read(cr, rawId, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET,
				StructuredPostal.CITY, StructuredPostal.REGION, StructuredPostal.POSTCODE));
	}

	/** {类型, 公司, 职位} */
	public static List<String[]> getOrganization(ContentResolver cr, int rawId) {
		return orNull(read(cr, rawId, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, Organization.TITLE));
	}

	public static List<String[]> getIM(ContentResolver cr, int rawId) {
		return orNull(read(cr, rawId, Im.CONTENT_ITEM_TYPE, Im.DATA));
	}

	public static List<String> getWebSites(ContentResolver cr, int rawId) {
		List<String> urls = new ArrayList<String>();
		for (String[] row : read(cr, rawId, Website.CONTENT_ITEM_TYPE, Website.URL)) {
			urls.add(row[1]);
		}
		return urls.isEmpty() ? null : urls;
	}

	/** 最新建立的原始联系人id */
	public static int getRawContact_id(ContentResolver cr) {
		// Sorting by _ID in descending order puts the highest id first, and that id is taken as
		// the newest; 0 means there are no raw contacts.
		Cursor c = cr.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID }, null, null,
				RawContacts._ID + " desc");
		int id = c.moveToNext() ? c.getInt(0) : 0;
		c.close();
		return id;
	}

	public static List<LocalContact> parserContactsFromXML(String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		ContactsHandler handler = new ContactsHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
		// Null lists from the handler become empty lists, and each call replaces the groups of the
		// previous backup.
		backupGroups = handler.getGroups() == null ? new ArrayList<String[]>() : handler.getGroups();
		return handler.getContacts() == null ? new ArrayList<LocalContact>() : handler.getContacts();
	}

	/** 备份中的分组名称 */
	public static List<String> getGroups() {
		List<String> names = new ArrayList<String>();
		for (String[] group : backupGroups) {
			names.add(group[1]);
		}
		return names;
	}

	/** names 中本地(local: {id, 名称})没有的分组 */
	public static List<String> getDiffGroup(List<String[]> local, List<String> names) {
		List<String> diff = new ArrayList<String>();
		for (String name : names) {
			boolean found = false;
			for (String[] group : local) {
				// Names are compared exactly. A name that appears more than once in names is
				// reported once per occurrence when it is missing locally.
				found |= name.equals(group[1]);
			}
			if (!found) {
				diff.add(name);
			}
		}
		return diff;
	}

	public static List<Integer> addGroups(ContentResolver cr, List<String> names) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String name : names) {
			ContentValues values = new ContentValues();
			values.put(Groups.TITLE, name);
			// The new group's id is read from the URI of the inserted row, so the returned ids
			// line up with names by index.
			ids.add((int) ContentUris.parseId(cr.insert(Groups.CONTENT_URI, values)));
		}
		return ids;
	}

	/** items 中值(第二项)不在 existing 里的项 */
	public static List<String[]> getDiff(List<String[]> existing, List<String[]> items) {
		List<String[]> diff = new ArrayList<String[]>();
		for (String[] item : items) {
			boolean found = false;
			for (String[] e : existing) {
				// Only the value at index 1 is compared, not the type: {"1","555"} counts as found
				// in an existing {"2","555"}. An item whose value is null is never found, so it is
				// always returned.
				found |= item[1] != null && item[1].equals(e[1]);
			}
			if (!found) {
				diff.add(item);
			}
		}
		return diff;
	}

	public static void setContactPhones(ContentResolver cr, int rawId, List<String[]> rows) {
		write(cr, rawId, Phone.CONTENT_ITEM_TYPE, rows, Phone.NUMBER);
	}

	public static void setContactEmails(ContentResolver cr, int rawId, List<String[]> rows) {
		write(cr, rawId, Email.CONTENT_ITEM_TYPE, rows, Email.ADDRESS);
	}

	public static void setContactAddress(ContentResolver cr, int rawId, List<String[]> rows) {
		write(cr, rawId, StructuredPostal.CONTENT_ITEM_TYPE, rows, StructuredPostal.STREET, StructuredPostal.CITY,
				StructuredPostal.REGION, StructuredPostal.POSTCODE);
	}

	public static void setContactOrganization(ContentResolver cr, int rawId, List<String[]> rows) {
		write(cr, rawId, Organization.CONTENT_ITEM_TYPE, rows, Organization.COMPANY, Organization.TITLE);
	}

	public static void setContactIM(ContentResolver cr, int rawId, List<String[]> rows) {
		write(cr, rawId, Im.CONTENT_ITEM_TYPE, rows, Im.DATA);
	}

	public static void setContactWebSites(ContentResolver cr, int rawId, List<String[]> rows) {
		write(cr, rawId, Website.CONTENT_ITEM_TYPE, rows, Website.URL);
	}

	public static void setContactBirthday(ContentResolver cr, int rawId, String birthday) {
		if (birthday != null && birthday.length() > 0) {
			ContentValues values = values(rawId, Event.CONTENT_ITEM_TYPE);
			// The event is stored with the birthday type; a null or empty date inserts nothing.
			values.put(Event.TYPE, Event.TYPE_BIRTHDAY);
			values.put(Event.START_DATE, birthday);
			cr.insert(Data.CONTENT_URI, values);
		}
	}

	public static void setContactPhoto(ContentResolver cr, String photo, int rawId) {
		if (photo != null && photo.trim().length() > 0) {
			ContentValues values = values(rawId, Photo.CONTENT_ITEM_TYPE);
			try {
				// A photo string that Base64 cannot decode is printed and skipped, which leaves
				// the contact without a photo.
				values.put(Photo.PHOTO, Base64.decode(photo.getBytes()));
				cr.insert(Data.CONTENT_URI, values);
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void setContactRemark(ContentResolver cr, int rawId, String notes) {
		writeText(cr, rawId, Note.CONTENT_ITEM_TYPE, Note.NOTE, notes);
	}

	public static void setContactNicName(ContentResolver cr, int rawId, String nickname) {
		writeText(cr, rawId, Nickname.CONTENT_ITEM_TYPE, Nickname.NAME, nickname);
	}

	public static void setContactName(ContentResolver cr, String name, int rawId) {
		writeText(cr, rawId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
	}

	/** 按备份中的分组名称找到本地分组，加入其中 */
	public static void setContactGroup(ContentResolver cr, List<Integer> backupGroupIds, int rawId,
			List<Integer> addedGroupIds) {
		// Null means the backup contact belonged to no groups.
		if (backupGroupIds == null) {
			return;
		}
		for (int backupId : backupGroupIds) {
			for (String[] group : backupGroups) {
				// Backup group ids are matched as text against backupGroups and then mapped to a
				// local group by title. The first local group with that title is used, and a title
				// with no local group adds no membership. Groups missing locally must therefore
				// exist, for example through addGroups, before this runs.
				if (group[0].equals(String.valueOf(backupId))) {
					Cursor c = cr.query(Groups.CONTENT_URI, new String[] { Groups._ID }, Groups.TITLE + "=?",
							new String[] { group[1] }, null);
					if (c.moveToNext()) {
						ContentValues values = values(rawId, GroupMembership.CONTENT_ITEM_TYPE);
						values.put(GroupMembership.GROUP_ROW_ID, c.getInt(0));
						cr.insert(Data.CONTENT_URI, values);
					}
					c.close();
				}
			}
		}
	}

	public static Uri createContact(ContentResolver cr) {
		// Inserts a raw contact with no values; the returned URI identifies the new row, whose id
		// the data writers take as rawId.
		return cr.insert(RawContacts.CONTENT_URI, new ContentValues());
	}

	public static void deleteAllLocalContacts(ContentResolver cr) {
		// No selection is given, so the delete request covers every raw contact the provider
		// returns for this URI.
		cr.delete(RawContacts.CONTENT_URI, null, null);
	}

	/**
	 * Base values for every Data insert here: the owning raw contact and the row's MIME type.
	 */
	private static ContentValues values(int rawId, String mimeType) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawId);
		values.put(Data.MIMETYPE, mimeType);
		return values;
	}

	/** 每行为 {类型, columns...}；类型为 TYPE(data2)，自定义时为 LABEL(data3) */
	private static List<String[]> read(ContentResolver cr, int rawId, String mimeType, String... columns) {
		// The projection is DATA2, DATA3 and then the requested columns, so requested column i is
		// read from cursor index i + 2.
		String[] projection = new String[columns.length + 2];
		projection[0] = Data.DATA2;
		projection[1] = Data.DATA3;
		System.arraycopy(columns, 0, projection, 2, columns.length);
		Cursor c = cr.query(Data.CONTENT_URI, projection, Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
				new String[] { String.valueOf(rawId), mimeType }, null);
		List<String[]> rows = new ArrayList<String[]>();
		while (c.moveToNext()) {
			String[] row = new String[columns.length + 1];
			// DATA2 holds the type number and DATA3 the custom label, and the label is used when
			// the type is "0" or null. For example, DATA2 "2" gives row[0] "2", while DATA2 "0"
			// with DATA3 "Office" gives "Office".
			row[0] = "0".equals(c.getString(0)) || c.getString(0) == null ? c.getString(1) : c.getString(0);
			for (int i = 0; i < columns.length; i++) {
				row[i + 1] = c.getString(i + 2);
			}
			rows.add(row);
		}
		c.close();
		return rows;
	}

	private static List<String[]> orNull(List<String[]> rows) {
		return rows.isEmpty() ? null : rows;
	}

	private static String readText(ContentResolver cr, int rawId, String mimeType, String column) {
		List<String[]> rows = read(cr, rawId, mimeType, column);
		// Returns only the first row's first value, with "" when there is no row or the value is
		// null.
		return rows.isEmpty() || rows.get(0)[1] == null ? "" : rows.get(0)[1];
	}

	private static void write(ContentResolver cr, int rawId, String mimeType, List<String[]> rows, String... columns) {
		// Null rows, which the list getters return when nothing was found, write nothing.
		if (rows == null) {
			return;
		}
		for (String[] row : rows) {
			ContentValues values = values(rawId, mimeType);
			// A first item made only of digits is written as the type number. Anything else, a
			// label or null, is written as type 0 with the item as the label, and read turns that
			// back into the same text.
			if (row[0] != null && row[0].matches("\\d+")) {
				values.put(Data.DATA2, Integer.parseInt(row[0]));
			} else {
				values.put(Data.DATA2, 0);
				values.put(Data.DATA3, row[0]);
			}
			// Values are copied while both columns and row entries remain, so a short row leaves
			// later columns unset and extra entries are ignored.
			for (int i = 0; i < columns.length && i + 1 < row.length; i++) {
				values.put(columns[i], row[i + 1]);
			}
			cr.insert(Data.CONTENT_URI, values);
		}
	}

	private static void writeText(ContentResolver cr, int rawId, String mimeType, String column, String text) {
		// Null or empty text inserts nothing, so no empty data rows are added.
		if (text != null && text.length() > 0) {
			ContentValues values = values(rawId, mimeType);
			values.put(column, text);
			cr.insert(Data.CONTENT_URI, values);
		}
	}
}
