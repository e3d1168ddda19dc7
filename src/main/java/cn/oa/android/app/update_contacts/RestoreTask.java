/*
 * Restores contacts from the downloaded memory_tel.xml. It parses the file through ContactUtil
 * into LocalContact objects and creates the backup groups that getDiffGroup reports as missing
 * locally. Each backed-up contact is then merged into the first local contact with the same
 * display name, or inserted as a new raw contact with all its fields. The task returns null when
 * the file holds no person, false on any exception and true after the loop. onPostExecute closes
 * the dialog and wake lock that DownloadThread left open.
 */
package cn.oa.android.app.update_contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.Toast;

import cn.oa.android.app.widget.MyDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "deprecation" })
class RestoreTask extends AsyncTask {

	final MyContact activity;

	RestoreTask(MyContact activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Set true again here; clearing it during the loop stops the restore after the current
		// contact.
		MyContact.running = true;
		MyDialog.setChangeDialog();
		MyDialog.UpdateProgressDialog(0);
		// The progress maximum is the count the server reported, not the number of contacts parsed
		// from the file.
		MyDialog.setProgressMax(activity.cloudCount, "还原中...");
	}

	@SuppressWarnings({ "unchecked", "unused" })
	private Boolean restoreFromFile() {
		String xmlString = "";
		try {

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			System.out.println(activity.xmlPath);
			File file = new File(activity.xmlPath);
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024 * 10];
			int count;
			try {
				while ((count = fis.read(buffer)) != -1) {
					bytes.write(buffer, 0, count);
				}
			} finally {
				fis.close();
			}
			// The bytes are decoded with the platform default charset, while XMLWrite stores the
			// file as UTF-8.
			xmlString = bytes.toString();

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}
		// A missing or unreadable file leaves xmlString empty. The method then returns null and
		// the user is told no backup exists.
		if (xmlString.contains("person")) {
			try {

				System.out.println("cloud url=============================2");
				activity.localContacts = ContactUtil.parserContactsFromXML(xmlString);
				ContentResolver contentResolver = activity.getContentResolver();
				List<String> backupGroupNames = ContactUtil.getGroups();
				List<String[]> localGroups = MyContact.getAllGroups(contentResolver);
				List<String> group_list = ContactUtil.getDiffGroup(localGroups, backupGroupNames);

				System.out.println("group_list.size()：" + group_list.size());
				List<Integer> group_id = null;
				// group_id stays null when no group needs creating, and contacts inserted below
				// then get no group membership.
				if (group_list.size() > 0) {

					group_id = ContactUtil.addGroups(contentResolver, group_list);

				}

				System.out.println("cloud mcontactlist=============================" + activity.localContacts.size());
				System.out.println("cloud groups=============================" + backupGroupNames.size());

				int maxcount = activity.localContacts.size();

				for (int i = 0; i < maxcount; i++) {
					LocalContact localcontact = activity.localContacts.get(i);
					// Matches on exact display name and uses only the first matching local
					// contact.
					Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID,
							ContactsContract.Contacts.DISPLAY_NAME },
							ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] { localcontact.getName() }, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();

						System.out.println(cursor.getInt(0));
						// Only the first raw contact of the matched contact is read and written;
						// its _ID is the uid that every ContactUtil call below receives.
						Cursor rawContactCursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
								new String[] { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID },
								ContactsContract.RawContacts.CONTACT_ID + "=" + cursor.getInt(0), null, null);
						cursor.close();
						rawContactCursor.moveToFirst();
						int uid = rawContactCursor.getInt(0);
						System.out.println(rawContactCursor.getInt(1));
						System.out.println("uid:" + uid);
						List<String[]> localPhones = ContactUtil.getPhones(contentResolver, uid);
						List<String[]> backupPhones = localcontact.getPhones();
						// List fields follow one merge rule. With no local list, the backup
						// entries are written as they are. With both lists non-empty, only what
						// getDiff returns is written. A local list that is non-null but empty gets
						// nothing.
						if (localPhones == null) {
							if (backupPhones != null) {
								if (backupPhones.size() != 0) {
									ContactUtil.setContactPhones(contentResolver, uid, backupPhones);
								}
							}
						} else {
							if (localPhones.size() != 0 && backupPhones.size() != 0) {
								List<String[]> newPhones = ContactUtil.getDiff(localPhones, backupPhones);
								ContactUtil.setContactPhones(contentResolver, uid, newPhones);
							}
						}
						String birthday = ContactUtil.getBirthday(contentResolver, uid);
						if (birthday != null) {
							// Single-value fields are filled only when the local value is an empty
							// string; a null or non-empty value is left untouched.
							if (birthday.equals("")) {
								ContactUtil.setContactBirthday(contentResolver, uid, localcontact.getBirthday());
							}
						}
						String pic = ContactUtil.getPhoto(contentResolver, uid);
						if (pic != null) {
							if (pic.trim().equals("")) {
								ContactUtil.setContactPhoto(contentResolver, localcontact.getPhoto(), uid);
							}
						}
						List<String[]> localEmails = ContactUtil.getEmails(contentResolver, uid);
						List<String[]> backupEmails = localcontact.getEmails();
						if (localEmails == null) {
							if (backupEmails != null) {
								if (backupEmails.size() != 0) {
									ContactUtil.setContactEmails(contentResolver, uid, localcontact.getEmails());
								}
							}
						} else {
							if (localEmails.size() != 0 && backupEmails.size() != 0) {
								List<String[]> newEmails = ContactUtil.getDiff(localEmails, backupEmails);
								ContactUtil.setContactEmails(contentResolver, uid, newEmails);
							}
						}
						List<String[]> localAddresses = ContactUtil.getAddress(contentResolver, uid);
						List<String[]> backupAddresses = localcontact.getAddresses();
						if (localAddresses == null) {
							if (backupAddresses != null) {
								if (backupAddresses.size() != 0) {
									ContactUtil.setContactAddress(contentResolver, uid, localcontact.getAddresses());
								}
							}
						} else {
							if (localAddresses.size() != 0 && backupAddresses.size() != 0) {
								List<String[]> newAddresses = ContactUtil.getDiff(localAddresses, backupAddresses);
								ContactUtil.setContactAddress(contentResolver, uid, newAddresses);
							}
						}
						List<String[]> localOrganizations = ContactUtil.getOrganization(contentResolver, uid);
						List<String[]> backupOrganizations = localcontact.getOrganizations();
						if (localOrganizations == null) {
							if (backupOrganizations != null) {
								if (backupOrganizations.size() != 0) {
									ContactUtil.setContactOrganization(contentResolver, uid, localcontact.getOrganizations());
								}
							}
						} else {
							if (localOrganizations.size() != 0 && backupOrganizations.size() != 0) {
								List<String[]> newOrganizations = ContactUtil.getDiff(localOrganizations, backupOrganizations);
								ContactUtil.setContactOrganization(contentResolver, uid, newOrganizations);
							}
						}
						List<String[]> localIms = ContactUtil.getIM(contentResolver, uid);
						List<String[]> backupIms = localcontact.getInstantMessages();
						if (localIms == null) {
							if (backupIms != null) {
								if (backupIms.size() != 0) {
									ContactUtil.setContactIM(contentResolver, uid, localcontact.getInstantMessages());
								}
							}
						} else {
							if (localIms.size() != 0 && backupIms.size() != 0) {
								List<String[]> newIms = ContactUtil.getDiff(localIms, backupIms);
								ContactUtil.setContactIM(contentResolver, uid, newIms);
							}
						}
						String localRemark = ContactUtil.getRemark(contentResolver, uid);
						if (localRemark != null) {
							if (localRemark.trim().equals("")) {
								ContactUtil.setContactRemark(contentResolver, uid, localcontact.getNotes());
							}
						}
						List<String> localWebSites = ContactUtil.getWebSites(contentResolver, uid);
						List<String[]> backupUrls = localcontact.getUrls();
						if (localWebSites == null) {
							if (backupUrls != null) {
								if (backupUrls.size() != 0) {
									ContactUtil.setContactWebSites(contentResolver, uid, localcontact.getUrls());
								}
							}
						} else {
							if (localWebSites.size() != 0 && backupUrls.size() != 0) {
								List<String[]> newUrls = new ArrayList<String[]>();
								// Backup websites are compared by their first element against the
								// local strings. A backup a.com with local a.com and b.com adds
								// nothing; a backup c.com adds c.com.
								for (String[] url : backupUrls) {
									boolean isNew = true;
									for (String webSite : localWebSites) {
										if (url[0].equals(webSite)) {
											isNew = false;
										}
									}
									if (isNew) {
										newUrls.add(url);
									}
								}
								ContactUtil.setContactWebSites(contentResolver, uid, newUrls);
							}
						}

						String nickname = ContactUtil.getNicName(contentResolver, uid);
						if (nickname != null) {
							if (nickname.trim().equals("")) {
								ContactUtil.setContactNicName(contentResolver, uid, localcontact.getNickname());
							}
						}
						System.out.println("有相同" + uid);
						rawContactCursor.close();
					} else {
						// 云端有 本地没有 ，直接新增
						cursor.close();
						System.out.println("无相同");
						Cursor contactIdCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID },
								null, null, ContactsContract.Contacts._ID + " desc");
						// deleteAllLocalContacts is called only when the contacts table has no
						// rows at all, before the insert.
						if (contactIdCursor.getCount() == 0) {
							contactIdCursor.moveToFirst();
							ContactUtil.deleteAllLocalContacts(contentResolver);
							System.out.println("数据为空");
						}
						contactIdCursor.close();
						System.out.println("插入数据");
						ContactUtil.createContact(contentResolver);
						// The id of the new raw contact comes from ContactUtil right after
						// createContact, and every setter below writes to it.
						int rawId = ContactUtil.getRawContact_id(contentResolver);
						System.out.println("_id：" + rawId);
						ContactUtil.setContactName(contentResolver, localcontact.getName(), rawId);
						if (group_id != null) {
							ContactUtil.setContactGroup(contentResolver,
									localcontact.getGroupIds(), rawId, group_id);
						}
						ContactUtil.setContactBirthday(contentResolver, rawId,
								localcontact.getBirthday());
						ContactUtil.setContactPhoto(contentResolver,
								localcontact.getPhoto(), rawId);
						ContactUtil.setContactPhones(contentResolver, rawId,
								localcontact.getPhones());
						ContactUtil.setContactEmails(contentResolver, rawId,
								localcontact.getEmails());
						ContactUtil.setContactAddress(contentResolver, rawId,
								localcontact.getAddresses());
						ContactUtil.setContactOrganization(contentResolver,
								rawId, localcontact.getOrganizations());
						ContactUtil.setContactIM(contentResolver, rawId,
								localcontact.getInstantMessages());
						ContactUtil.setContactRemark(contentResolver, rawId,
								localcontact.getNotes());
						ContactUtil.setContactNicName(contentResolver, rawId,
								localcontact.getNickname());
						ContactUtil.setContactWebSites(contentResolver, rawId,
								localcontact.getUrls());

					}
					// The loop index is published before the stop check, so the bar reflects the
					// contact just handled.
					publishProgress(new Integer[] { i });
					if (MyContact.running == true) {
						continue;
					} else {
						break;
					}

				}
				// The full count is published and true is returned even when the loop stopped
				// early.
				publishProgress(new Integer[] { activity.localContacts.size() });
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("-----" + "");

				// Any exception during parsing or writing ends the whole restore with false;
				// contacts already written stay as they are.
				return false;

			}
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return restoreFromFile();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		MyDialog.UpdateProgressDialog(((Integer[]) values)[0]);
	}

	@Override
	protected void onPostExecute(Object result) {

		// Closes the dialog and releases the wake lock passed on by DownloadThread, whatever the
		// outcome.
		MyDialog.cancel_Dialog();
		activity.wakeLock.release();
		if (MyContact.running == true) {
			if (result == null) {
				Toast.makeText(activity, "您还没有做过备份！", Toast.LENGTH_LONG).show();
			} else if ((Boolean) result) {
				// 还原完成
				Toast.makeText(activity, "还原成功！", Toast.LENGTH_LONG).show();
				activity.updateLocalCount();
			} else {
				Toast.makeText(activity, "还原失败！", Toast.LENGTH_LONG).show();
			}
		} else {
			// A stopped restore deletes the downloaded file; the restore button is re-enabled in
			// either case.
			File xmlFile = new File(activity.xmlPath);
			xmlFile.delete();
		}
		activity.restoreButton.setEnabled(true);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		MyDialog.cancel_Dialog();
		activity.wakeLock.release();
	}

}
