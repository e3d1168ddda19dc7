/*
 * Turns the customer-archive JSON text into an Archives object in one pass. Scalar fields are
 * copied with opt lookups; the principal and the salesman and contact arrays become
 * Archives$Contact objects; attachments become id-and-name pairs; and three custom-field arrays
 * become CustomFeild lists. Only archivesid and each attachment's attachmentid are read with
 * getInt, so a missing one, like malformed JSON, throws JSONException to the caller. Other absent
 * keys give empty strings, zero or null lists.
 */
package cn.oa.android.app.customer;

import cn.oa.android.api.types.Archives;
import cn.oa.android.api.types.Archives$Attachment;
import cn.oa.android.api.types.Archives$Contact;
import cn.oa.android.api.types.CustomFeild;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户档案详情（getcustomerinfo 的 content）解析为 Archives
 */
public class ArchivesUtil {

	public static Archives parse(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		Archives archives = new Archives();
		// getInt throws when archivesid is absent instead of defaulting.
		archives.setId(o.getInt("archivesid"));
		// From here on, optString gives "" and optInt gives 0 for absent keys.
		archives.setStatus(o.optInt("status"));
		archives.setShortName(o.optString("companyname"));
		archives.setFullName(o.optString("fullname"));
		archives.setCategory(o.optString("category"));
		archives.setSource(o.optString("source"));
		archives.setLevel(o.optString("level"));
		archives.setStage(o.optString("stage"));
		archives.setVocation(o.optString("vocation"));
		archives.setArea(o.optString("area"));
		archives.setCooperationTime(o.optString("cooperationtime"));
		archives.setPhone(o.optString("phone"));
		archives.setFax(o.optString("fax"));
		archives.setAddress(o.optString("address"));
		archives.setZipcode(o.optString("zipcode"));
		archives.setPoint(o.optString("point"));
		archives.setRemark(o.optString("remark"));
		JSONObject principal = o.optJSONObject("principal");
		// A missing principal becomes id 0 with an empty name rather than null.
		archives.setPrincipal(principal == null ? new Archives$Contact(0, "")
				: new Archives$Contact(principal.optInt("id"), principal.optString("name")));
		// salesman and contacts stay null, not empty, when their arrays are absent.
		archives.setSalesman(contacts(o.optJSONArray("salesman")));
		archives.setContacts(contacts(o.optJSONArray("contacts")));
		JSONArray files = o.optJSONArray("attachments");
		// Without an attachments array setAttachments is never called, so Archives keeps its
		// initial value.
		if (files != null) {
			List<Archives$Attachment> attachments = new ArrayList<Archives$Attachment>();
			for (int i = 0; i < files.length(); i++) {
				Archives$Attachment attachment = new Archives$Attachment();
				// An entry lacking attachmentid aborts the whole parse.
				attachment.attachmentId = files.getJSONObject(i).getInt("attachmentid");
				attachment.name = files.getJSONObject(i).optString("name");
				attachments.add(attachment);
			}
			archives.setAttachments(attachments);
		}
		archives.setPartOnes(fields(o.optJSONArray("partones")));
		archives.setPartTwos(fields(o.optJSONArray("parttwos")));
		archives.setPartThrees(fields(o.optJSONArray("partthrees")));
		// Missing flags default to 1 and so read as true; any other number, e.g. 0 or 2, gives
		// false.
		archives.canupdate = o.optInt("canupdate", 1) == 1;
		archives.canrecover = o.optInt("canrecover", 1) == 1;
		return archives;
	}

	/**
	 * Each contact gets id and name through the constructor plus six optional detail strings; a
	 * null array returns null.
	 */
	private static List<Archives$Contact> contacts(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		}
		List<Archives$Contact> contacts = new ArrayList<Archives$Contact>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject c = array.getJSONObject(i);
			Archives$Contact contact = new Archives$Contact(c.optInt("id"), c.optString("name"));
			contact.position = c.optString("position");
			contact.telPhone = c.optString("telphone");
			contact.mobilePhone = c.optString("mobilephone");
			contact.fax = c.optString("fax");
			contact.email = c.optString("email");
			contact.address = c.optString("address");
			contacts.add(contact);
		}
		return contacts;
	}

	/**
	 * Each custom field keeps tdname, name and content as strings; a null array returns null.
	 */
	private static List<CustomFeild> fields(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		}
		List<CustomFeild> fields = new ArrayList<CustomFeild>();
		for (int i = 0; i < array.length(); i++) {
			CustomFeild field = new CustomFeild();
			field.tdname = array.getJSONObject(i).optString("tdname");
			field.name = array.getJSONObject(i).optString("name");
			field.content = array.getJSONObject(i).optString("content");
			fields.add(field);
		}
		return fields;
	}
}
