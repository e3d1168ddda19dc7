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
		MyContact.running = true;
		MyDialog.setChangeDialog();
		MyDialog.UpdateProgressDialog(0);
		MyDialog.setProgressMax(activity.cloudCount, "还原中...");
	}

	@SuppressWarnings({ "unchecked", "unused" })
	private Boolean restoreFromFile() {
		String xmlString = "";
		try {

			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			System.out.println(activity.xmlPath);
			File file = new File(activity.xmlPath);
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024 * 10];
			int count;
			try {
				while ((count = fis.read(buffer)) != -1) {
					sb.write(buffer, 0, count);
				}
			} finally {
				fis.close();
			}
			xmlString = sb.toString();

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}
		if (xmlString.contains("person")) {
			try {

				System.out.println("cloud url=============================2");
				activity.localContacts = ContactUtil.parserContactsFromXML(xmlString);
				ContentResolver mContentResolver = activity.getContentResolver();
				List<String> zh = ContactUtil.getGroups();
				List<String[]> zh0 = MyContact.getAllGroups(mContentResolver);
				List<String> group_list = ContactUtil.getDiffGroup(zh0, zh);

				System.out.println("group_list.size()：" + group_list.size());
				List<Integer> group_id = null;
				if (group_list.size() > 0) {

					group_id = ContactUtil.addGroups(mContentResolver, group_list);

				}

				System.out.println("cloud mcontactlist=============================" + activity.localContacts.size());
				System.out.println("cloud groups=============================" + zh.size());

				int maxcount = activity.localContacts.size();

				for (int i = 0; i < maxcount; i++) {
					LocalContact localcontact = activity.localContacts.get(i);
					Cursor cursor = mContentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID,
							ContactsContract.Contacts.DISPLAY_NAME },
							ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] { localcontact.getName() }, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();

						System.out.println(cursor.getInt(0));
						Cursor cursor2 = mContentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
								new String[] { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID },
								ContactsContract.RawContacts.CONTACT_ID + "=" + cursor.getInt(0), null, null);
						cursor.close();
						cursor2.moveToFirst();
						int uid = cursor2.getInt(0);
						System.out.println(cursor2.getInt(1));
						System.out.println("uid:" + uid);
						List<String[]> rid = ContactUtil.getPhones(mContentResolver, uid);
						List<String[]> nid = localcontact.getPhones();
						if (rid == null) {
							if (nid != null) {
								if (nid.size() != 0) {
									ContactUtil.setContactPhones(mContentResolver, uid, nid);
								}
							}
						} else {
							if (rid.size() != 0 && nid.size() != 0) {
								List<String[]> did = ContactUtil.getDiff(rid, nid);
								ContactUtil.setContactPhones(mContentResolver, uid, did);
							}
						}
						String birthday = ContactUtil.getBirthday(mContentResolver, uid);
						if (birthday != null) {
							if (birthday.equals("")) {
								ContactUtil.setContactBirthday(mContentResolver, uid, localcontact.getBirthday());
							}
						}
						String pic = ContactUtil.getPhoto(mContentResolver, uid);
						if (pic != null) {
							if (pic.trim().equals("")) {
								ContactUtil.setContactPhoto(mContentResolver, localcontact.getPhoto(), uid);
							}
						}
						List<String[]> cid = ContactUtil.getEmails(mContentResolver, uid);
						List<String[]> mid = localcontact.getEmails();
						if (cid == null) {
							if (mid != null) {
								if (mid.size() != 0) {
									ContactUtil.setContactEmails(mContentResolver, uid, localcontact.getEmails());
								}
							}
						} else {
							if (cid.size() != 0 && mid.size() != 0) {
								List<String[]> eid = ContactUtil.getDiff(cid, mid);
								ContactUtil.setContactEmails(mContentResolver, uid, eid);
							}
						}
						List<String[]> fid = ContactUtil.getAddress(mContentResolver, uid);
						List<String[]> kid = localcontact.getAddresses();
						if (fid == null) {
							if (kid != null) {
								if (kid.size() != 0) {
									ContactUtil.setContactAddress(mContentResolver, uid, localcontact.getAddresses());
								}
							}
						} else {
							if (fid.size() != 0 && kid.size() != 0) {
								List<String[]> did = ContactUtil.getDiff(fid, kid);
								ContactUtil.setContactAddress(mContentResolver, uid, did);
							}
						}
						List<String[]> gid = ContactUtil.getOrganization(mContentResolver, uid);
						List<String[]> lid = localcontact.getOrganizations();
						if (gid == null) {
							if (lid != null) {
								if (lid.size() != 0) {
									ContactUtil.setContactOrganization(mContentResolver, uid, localcontact.getOrganizations());
								}
							}
						} else {
							if (gid.size() != 0 && lid.size() != 0) {
								List<String[]> hid = ContactUtil.getDiff(gid, lid);
								ContactUtil.setContactOrganization(mContentResolver, uid, hid);
							}
						}
						List<String[]> iid = ContactUtil.getIM(mContentResolver, uid);
						List<String[]> xid = localcontact.getInstantMessages();
						if (iid == null) {
							if (xid != null) {
								if (xid.size() != 0) {
									ContactUtil.setContactIM(mContentResolver, uid, localcontact.getInstantMessages());
								}
							}
						} else {
							if (iid.size() != 0 && xid.size() != 0) {
								List<String[]> joid = ContactUtil.getDiff(iid, xid);
								ContactUtil.setContactIM(mContentResolver, uid, joid);
							}
						}
						String cRid = ContactUtil.getRemark(mContentResolver, uid);
						if (cRid != null) {
							if (cRid.trim().equals("")) {
								ContactUtil.setContactRemark(mContentResolver, uid, localcontact.getNotes());
							}
						}
						List<String> lid2 = ContactUtil.getWebSites(mContentResolver, uid);
						List<String[]> pid = localcontact.getUrls();
						if (lid2 == null) {
							if (pid != null) {
								if (pid.size() != 0) {
									ContactUtil.setContactWebSites(mContentResolver, uid, localcontact.getUrls());
								}
							}
						} else {
							if (lid2.size() != 0 && pid.size() != 0) {
								List<String[]> qid = new ArrayList<String[]>();
								for (String[] url : pid) {
									boolean falg = true;
									for (String ww : lid2) {
										if (url[0].equals(ww)) {
											falg = false;
										}
									}
									if (falg) {
										qid.add(url);
									}
								}
								ContactUtil.setContactWebSites(mContentResolver, uid, qid);
							}
						}

						String nickname = ContactUtil.getNicName(mContentResolver, uid);
						if (nickname != null) {
							if (nickname.trim().equals("")) {
								ContactUtil.setContactNicName(mContentResolver, uid, localcontact.getNickname());
							}
						}
						System.out.println("有相同" + uid);
						cursor2.close();
					} else {
						// 云端有 本地没有 ，直接新增
						cursor.close();
						System.out.println("无相同");
						Cursor cursor3 = mContentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID },
								null, null, ContactsContract.Contacts._ID + " desc");
						if (cursor3.getCount() == 0) {
							cursor3.moveToFirst();
							ContactUtil.deleteAllLocalContacts(mContentResolver);
							System.out.println("数据为空");
						}
						cursor3.close();
						System.out.println("插入数据");
						ContactUtil.createContact(mContentResolver);
						int _id = ContactUtil.getRawContact_id(mContentResolver);
						System.out.println("_id：" + _id);
						ContactUtil.setContactName(mContentResolver, localcontact.getName(), _id);
						if (group_id != null) {
							ContactUtil.setContactGroup(mContentResolver,
									localcontact.getGroupIds(), _id, group_id);
						}
						ContactUtil.setContactBirthday(mContentResolver, _id,
								localcontact.getBirthday());
						ContactUtil.setContactPhoto(mContentResolver,
								localcontact.getPhoto(), _id);
						ContactUtil.setContactPhones(mContentResolver, _id,
								localcontact.getPhones());
						ContactUtil.setContactEmails(mContentResolver, _id,
								localcontact.getEmails());
						ContactUtil.setContactAddress(mContentResolver, _id,
								localcontact.getAddresses());
						ContactUtil.setContactOrganization(mContentResolver,
								_id, localcontact.getOrganizations());
						ContactUtil.setContactIM(mContentResolver, _id,
								localcontact.getInstantMessages());
						ContactUtil.setContactRemark(mContentResolver, _id,
								localcontact.getNotes());
						ContactUtil.setContactNicName(mContentResolver, _id,
								localcontact.getNickname());
						ContactUtil.setContactWebSites(mContentResolver, _id,
								localcontact.getUrls());

					}
					publishProgress(new Integer[] { i });
					if (MyContact.running == true) {
						continue;
					} else {
						break;
					}

				}
				publishProgress(new Integer[] { activity.localContacts.size() });
				return true;
			} catch (Exception ioe) {
				ioe.printStackTrace();
				System.out.println("-----" + "");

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
			File bat = new File(activity.xmlPath);
			bat.delete();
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
