/*
 * Builds a local XML backup of the device's contacts on a background thread and then starts the
 * upload. onPreExecute counts contacts to size the progress dialog and takes the activity's wake
 * lock. doInBackground writes every group and contact (names, groups, photo, birthday, nickname,
 * notes, phones, emails, addresses, organizations, IMs, websites) to memory_tel.xml in the app
 * data directory and returns a status code. onPostExecute hands over to UploadThread on 0, or
 * reports the outcome and resets the screen. Any of these tasks may clear the static
 * MyContact.running flag; when it is false the loop stops and the written file is deleted.
 */
package cn.oa.android.app.update_contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.Toast;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;


import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

@SuppressWarnings("rawtypes")
class BackupTask extends AsyncTask
{
	/**
	 * The screen whose fields this task reads and sets: localCount, xmlPath, userMobile, the
	 * backup button and the wake lock.
	 */
	final MyContact activity;

	BackupTask(MyContact activity)
	{
		this.activity = activity;
	}

	@Override
	protected void onPreExecute()
	{
		MyContact.running = true;		
		// This query only sizes the progress bar. It uses the same projection as the loop in
		// buildBackupFile, so the maximum matches the number of person elements written.
		Cursor cursor = activity.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[]{ ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
				null, null, null);
		MyDialog.ShowProgressDialog(activity, activity.findViewById(R.id.progress_bars), "contact");
		MyDialog.setProgressMax(cursor.getCount(), "备份中...");
		cursor.close();
		// The lock stays held through the upload that follows a successful backup. onPostExecute
		// releases it for every other outcome, and UploadThread releases it after success.
		activity.wakeLock.acquire();
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		try
		{
			return buildBackupFile();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// -1 tells onPostExecute to report a failed backup. Any exception thrown while
			// building or writing the XML ends up here.
			return -1;
		}
	}

	/**
	 * Builds the whole document in memory and writes it only at the end, so an exception midway
	 * writes nothing. Returns 1 when the contacts table had no rows and 0 otherwise.
	 */
	private Integer buildBackupFile()
	{
		int count = 0;
		ContentResolver contentResolver = activity.getContentResolver();
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='UTF-8'?>");
		sb.append("<user mobile='").append(activity.userMobile).append("'>");
		List<String[]> groups = MyContact.getAllGroups(contentResolver);

		// getAllGroups returns a list in all cases, so the groups element is always written, and
		// it is empty when there are no groups.
		if (groups != null)
		{
			sb.append("<groups>");
			for (String[] group : groups)
			{
				sb.append("<group>");
				sb.append("<gid>").append(group[0]).append("</gid>");
				sb.append("<gname>").append(group[1]).append("</gname>");
				sb.append("</group>");
			}
			sb.append("</groups>");
		}

		sb.append("<persons>");
		Cursor cursor = contentResolver.query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[]{ ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
				null, null, null);
		activity.localCount = cursor.getCount();
		while (cursor.moveToNext())
		{	
			// The Contacts _ID is kept apart because the photo lookup below is keyed by it. Every
			// other field is looked up by the ids that getContactID returns.
			int photoId=cursor.getInt(0);
			System.out.println("cursor.getInt(0):" + cursor.getInt(0));
			// Only the first id in cid goes into the id element and is used for groups, birthday,
			// nickname and notes. For the multi-valued fields each id in cid is queried and the
			// results are merged under one element.
			List<Integer> cid = ContactUtil.getContactID(contentResolver, cursor.getInt(0));
			sb.append("<person>");	
			sb.append("<id>").append(cid.get(0)).append("</id>");
			sb.append("<ln>").append(escapeXml(cursor.getString(1))).append("</ln>");
			int gid = cid.get(0);
			List<String[]> contactGroups = ContactUtil.getGroupInfo(contentResolver, gid);
			if (contactGroups != null)
			{
				sb.append("<inGroup>");
				for (String[] contactGroup : contactGroups)
				{
					sb.append("<oneGroup id='").append(contactGroup[0]).append("'").append(" name='").append(contactGroup[1]).append("'/>");
				}
				sb.append("</inGroup>");
			}
			String photo = ContactUtil.getPhoto(contentResolver, photoId);
			if (photo != null)
			sb.append("<img>").append(photo).append("</img>");
			String birthday = ContactUtil.getBirthday(contentResolver, cid.get(0));
			//生日
			if (birthday != null)
			{
				sb.append("<birthday>").append(birthday).append("</birthday>");
			}
			String nicname = ContactUtil.getNicName(contentResolver, cid.get(0));
			//昵称
			if (nicname != null)
			{
				sb.append("<nickname>").append(nicname).append("</nickname>");
			}
			String remark = ContactUtil.getRemark(contentResolver, cid.get(0));
			//备注
			if (remark != null && remark.trim().length() > 0)
			{
				sb.append("<notes>").append(escapeXml(remark)).append("</notes>");
			}
			// The lookup by the first id only decides whether the phones element opens; the loop
			// then collects numbers from every id. A contact whose first id has no phones
			// therefore gets no phones element at all.
			List<String[]> onePhone = ContactUtil.getPhones(contentResolver, cid.get(0));
			//电话号码
			if (onePhone != null)
			{
				sb.append("<phones>");
				for (int phoneID : cid)
				{
					List<String[]> phone = ContactUtil.getPhones(contentResolver, phoneID);
					if (phone != null)
					{
						for (String[] g : phone)
						{
							sb.append("<phone label='").append(escapeXml(g[0])).append("' value='").append(escapeXml(g[1])).append("'/>");
						}
					}
				}
				sb.append("</phones>");
			}
			List<String[]> emails = ContactUtil.getEmails(contentResolver, cid.get(0));
			//email
			if (emails != null)
			{
				sb.append("<emails>");
				for (int emailId : cid)
				{
					List<String[]> email = ContactUtil.getEmails(contentResolver, emailId);
					if (email != null)
					{
						for (String[] j : email)
						{
							System.out.println("email[0]:" + j[0]);
							try
							{
								if (j[0] == null)
								{
									System.out.println("email[0] is null");
								}
								System.out.println("email[0]:" + j[0]);
								String label = null;
								String value = null;
								if (j[0] != null)
								{
									label = URLEncoder.encode(j[0], "UTF-8");
								}
								else
								{
									label = j[0];
								}
								if (j[1] != null)
								{
									value = URLEncoder.encode(j[1], "UTF-8");
								}
								else
								{
									value = j[1];
								}
								sb.append("<email label='").append(label).append("' value='").append(value).append("'/>");
							}
							catch (UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
							System.out.println("1");

						}
					}
				}
				sb.append("</emails>");
			}
			List<String[]> contactAdress = ContactUtil.getAddress(contentResolver, cid.get(0));
			//地址
			if (contactAdress != null)
			{
				sb.append("<addresses>");
				for (int addressID : cid)
				{
					List<String[]> address = ContactUtil.getAddress(contentResolver, addressID);
					if (address != null)
					{
						for (String[] h : address)
						{
							sb.append("<address label='").append(escapeXml(h[0])).append("' street='").append(escapeXml(h[1])).append("' city='")
									.append(escapeXml(h[2]))
									.append("' state='").append(escapeXml(h[3])).append("' zip='").append(escapeXml(h[4])).append("'/>");
						}
					}
				}
				sb.append("</addresses>");
			}
			List<String[]> organizations = ContactUtil.getOrganization(contentResolver, cid.get(0));
			//所在公司
			if (organizations != null)
			{
				sb.append("<organizations>");
				for (int orgID : cid)
				{
					List<String[]> company = ContactUtil.getOrganization(contentResolver, orgID);
					if (company != null)
					{
						for (String[] k : company)
						{
							sb.append("<organization label='").append(k[0]).append("' companyname='").append(k[1])
									.append("' present='").append(k[2]).append("'/>");
						}
					}
				}
				sb.append("</organizations>");
			}
			List<String[]> imes = ContactUtil.getIM(contentResolver, cid.get(0));
			//即时通讯
			if (imes != null)
			{
				sb.append("<IMs>");
				for (int imID : cid)
				{
					List<String[]> im = ContactUtil.getIM(contentResolver, imID);
					if (im != null)
					{
						for (String[] l : im)
						{
							sb.append("<IM type='").append(l[0]).append("' value='").append(l[1]).append("'/>");
						}
					}

				}
				sb.append("</IMs>");
			}
			List<String> urls = ContactUtil.getWebSites(contentResolver, cid.get(0));
			//网址
			if (urls != null)
			{
				sb.append("<urls>");
				for (int urlID : cid)
				{
					List<String> url = ContactUtil.getWebSites(contentResolver, urlID);
					if (url != null)
					{
						for (String d : url)
						{
							sb.append("<url label='网站' value='").append(d).append("'/>");
						}
					}

				}
				sb.append("</urls>");
			}
			sb.append("</person>");
			// The index is published before it is incremented, so the first contact reports 0 and
			// the last reports the count minus one.
			publishProgress(new Integer[]{ count });
			count++;
			// The flag is checked only after a whole person element is closed. After a break, the
			// closing tags below are still appended and the shorter file is written.
			if (MyContact.running == true)
			{
				continue;
			}
			else
			{
				break;
			}
		}
		// Publishing the full cursor count fills the bar even when the loop stopped early.
		publishProgress(new Integer[]{ cursor.getCount() });
		sb.append("</persons>").append("</user>");
		cursor.close();
		String xml = sb.toString();
		System.out.println("xml length:" + xml.length());
		//write xml
		activity.xmlPath = activity.getApplicationInfo().dataDir + "/memory_tel." + "xml";
		MyContact.XMLWrite(xml, activity.xmlPath);
		// localCount was set from this run's cursor, so 1 means the contacts table was empty when
		// the backup ran.
		return activity.localCount == 0 ? 1 : 0;
	}

	/**
	 * The ampersand is replaced first so the entities made by later replacements are not escaped
	 * again: "a<b" becomes "a&lt;b", not "a&amp;lt;b". Null stays null, which StringBuilder
	 * appends as the text null.
	 */
	private static String escapeXml(String s)
	{
		if (s == null)
		{
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		// The cast relies on every publishProgress call in this class passing an Integer array.
		MyDialog.UpdateProgressDialog(((Integer[]) values)[0]);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// A cleared running flag means the backup was stopped. Whatever file was written is then
		// deleted and the screen is reset, whatever the result.
		if (MyContact.running == true)
		{
			if (((Integer) result) == 0)
			{
				// 备份完成
				Toast.makeText(activity, "备份成功！上传到网络...", Toast.LENGTH_LONG).show();
				// The dialog, the wake lock and the disabled backup button pass to UploadThread,
				// which releases them when the upload ends.
				new UploadThread(activity).execute();
			}
			else if (((Integer) result) == 1)
			{   activity.backupButton.setEnabled(true);
				Toast.makeText(activity, "本地没有联系人可以备份！", Toast.LENGTH_LONG).show();
				MyDialog.cancel_Dialog();
				activity.wakeLock.release();
			}
			else if (((Integer) result) == -1)
			{	activity.backupButton.setEnabled(true);
				Toast.makeText(activity, "备份失败！请重新备份。", Toast.LENGTH_LONG).show();
				MyDialog.cancel_Dialog();
				activity.wakeLock.release();
			}
			else if (((Integer) result) == -2)
			{	activity.backupButton.setEnabled(true);
				Toast.makeText(activity, "准备通讯录失败！请重试！", Toast.LENGTH_LONG).show();
				MyDialog.cancel_Dialog();
				activity.wakeLock.release();
			}
		}
		else
		{
			File xmlFile = new File(activity.xmlPath);
			xmlFile.delete();
			activity.backupButton.setEnabled(true);
			MyDialog.cancel_Dialog();
			activity.wakeLock.release();
		}
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		// Cancelling runs the same cleanup as the error branches, so the button, dialog and wake
		// lock are not left held.
		activity.backupButton.setEnabled(true);
		MyDialog.cancel_Dialog();
		activity.wakeLock.release();
	}

}
