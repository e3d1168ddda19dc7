/*
 * Turns one JSON object from an OA list response into a ListInfo, with the key mapping chosen by
 * the integer type fixed at construction. A caller builds one ListParser per list kind and calls
 * parse once per element; parse keeps no state besides that type, so one instance can be reused.
 * Each switch case reads only the keys its list kind uses. Differing server keys, such as newsid,
 * planid or meetingid, are mapped onto the same id, title, time and status setters. A key that is
 * absent leaves its ListInfo field untouched.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.Archives$Contact;
import cn.oa.android.api.types.ListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListParser {
	
	/**
	 * 类型
	 */
	private int type;

	/**
	 * Stores the selector used by parse. Only the values 1, 2, 3, 5, 6, 7, 8, 9, 10 and 11 have
	 * mappings; any other value makes parse return null.
	 */
	public ListParser(int type) {
		super();
		this.type = type;
	}

	/**
	 * Each present key is read with getInt or getString, so a value of the wrong kind aborts the
	 * whole item with JSONException instead of skipping the field. For example, a non-numeric
	 * string under newsid does this.
	 */
	public final ListInfo parse(final JSONObject json) throws JSONException {
		// Stays null when type matches no case, so new ListParser(4).parse(json) returns null and
		// callers must check the result.
		ListInfo instance = null;
		switch (type) {
		case 1:
			instance = new ListInfo();
			if (json.has("title")) 
				instance.setTitle(json.getString("title"));
			
			if (json.has("newsid")) 
				instance.setId(json.getInt("newsid"));
			
			
			if (json.has("publishdate")) 
				instance.setTime(json.getString("publishdate"));

			if (json.has("content"))
				instance.setContent(json.getString("content"));
			
			// Because of the instanceof check, a numeric is_read such as 0 or 1 is ignored here
			// rather than raising JSONException. Case 9 instead reads is_read as an int.
			if (json.has("is_read") && (json.get("is_read") instanceof Boolean))
				instance.setIs_Read(json.getBoolean("is_read"));
			
			break;
		// Plan lists: planid becomes the id. Start, end and creation time, author and read status
		// go into public fields rather than through setters.
		case 2:
			instance = new ListInfo();
			if (json.has("planid"))
				instance.setId(json.getInt("planid"));
				
			if (json.has("title"))
				instance.setTitle(json.getString("title"));
				
			if (json.has("starttime"))
				instance.starttime = (json.getString("starttime"));
				
			if (json.has("endtime"))
				instance.endtime = (json.getString("endtime"));
			if (json.has("status"))
				instance.setStatus(json.getInt("status"));
			
			if (json.has("createtime"))
				instance.createtime = (json.getString("createtime"));
			
			if (json.has("type"))
				instance.setTypeId(json.getInt("type"));
			
			if (json.has("userno"))
				instance.userno = json.getInt("userno");
			
			if (json.has("username"))
				instance.username = json.getString("username");
		
			if (json.has("readstatus")) {
				instance.readstatus = json.getInt("readstatus");
			}
			break;
		// Report lists fill the same fields as case 2, keyed by reportid instead of planid.
		case 3:
			instance = new ListInfo();
			if (json.has("reportid"))
				instance.setId(json.getInt("reportid"));
				
			if (json.has("title"))
				instance.setTitle(json.getString("title"));
				
			if (json.has("starttime"))
				instance.starttime = (json.getString("starttime"));
				
			if (json.has("endtime"))
				instance.endtime = (json.getString("endtime"));
			if (json.has("status"))
				instance.setStatus(json.getInt("status"));
			
			if (json.has("createtime"))
				instance.createtime = (json.getString("createtime"));
			
			if (json.has("type"))
				instance.setTypeId(json.getInt("type"));
			
			if (json.has("userno"))
				instance.userno = json.getInt("userno");
			
			if (json.has("username"))
				instance.username = json.getString("username");
		
			if (json.has("readstatus")) {
				instance.readstatus = json.getInt("readstatus");
			}
			break;
		// Activity lists: createtime is stored through setTime, so it lands in the same slot that
		// case 1 uses for publishdate.
		case 5:
			instance = new ListInfo();
			if (json.has("activeid"))
				instance.setId(json.getInt("activeid"));
			
			if (json.has("title"))
				instance.setTitle(json.getString("title"));
			if (json.has("activestate"))
				instance.activestate = (json.getString("activestate"));
			if (json.has("has_join"))
				instance.has_join = json.getInt("has_join");
			if (json.has("createtime"))
				instance.setTime(json.getString("createtime"));
			
			break;
		// Meeting lists: meetingname and meetingdate fill the shared title and time, and the
		// joiners key is stored in joinusers.
		case 6:
			instance = new ListInfo();
			if (json.has("meetingid"))
				instance.setId(json.getInt("meetingid"));
			
			if (json.has("meetingname"))
				instance.setTitle(json.getString("meetingname"));
			if (json.has("meetingcontent"))
				instance.setContent(json.getString("meetingcontent"));
			if (json.has("meetingdate"))
				instance.setTime(json.getString("meetingdate"));
			if (json.has("starttime"))
				instance.starttime = (json.getString("starttime"));
			
			if (json.has("endtime"))
				instance.endtime = (json.getString("endtime"));
			if (json.has("status"))
				instance.setStatus(json.getInt("status"));
			
			if (json.has("meetingaddress"))
				instance.meetingaddress = (json.getString("meetingaddress"));
			
			if (json.has("hostname"))
				instance.hostname = (json.getString("hostname"));
			
			if (json.has("joiners"))
				instance.joinusers = (json.getString("joiners"));
			
			if (json.has("remark"))
				instance.remark = (json.getString("remark"));
			
		
			break;
		case 7:
			instance = new ListInfo();
			if (json.has("visitid"))
				instance.setId(json.getInt("visitid"));
			if (json.has("status"))
				instance.setStatus(json.getInt("status"));
			if (json.has("themename"))
				instance.setTitle(json.getString("themename"));
			if (json.has("createtime"))
				instance.setTime(json.getString("createtime"));
			// When visitno is missing, the unread number defaults to 1000.
			if (json.has("visitno"))
				instance.setUn_ReadNo(json.getInt("visitno"));
			else
				instance.setUn_ReadNo(1000);
			//回访类型
			if (json.has("typeid"))
				instance.setTypeId(json.getInt("typeid"));
			
			if (json.has("visituser"))
				instance.setVisitUserNo(json.getInt("visituser"));
			if (json.has("visitno"))
				instance.setUn_ReadNo(json.getInt("visitno"));
			
			break;
			
		// Archive lists: companyname serves as the title.
		case 8:
			instance = new ListInfo();
			if (json.has("archivesid"))
				instance.setId(json.getInt("archivesid"));
			if (json.has("companyname"))
				instance.setTitle(json.getString("companyname"));
			if (json.has("status"))
				instance.setStatus(json.getInt("status"));
			if (json.has("canviewinfo"))
				instance.canviewinfo = json.getBoolean("canviewinfo");
			// 责任人
			if (json.has("principal")) {
				
			}
			if (json.has("managername")) {
				
			}
			// 联系人
			if (json.has("contacts")) {
				// Each contacts element must carry id and name. The id is read as a string and
				// passed to Integer.parseInt, so "12" works, but non-integer text raises
				// NumberFormatException rather than JSONException.
				ArrayList<Archives$Contact> visitItem = new ArrayList<Archives$Contact>();		
				JSONArray itemArray = json.getJSONArray("contacts");
				
				for(int i = 0; i < itemArray.length(); i++) {
					JSONObject user = itemArray.getJSONObject(i);
					visitItem.add(new Archives$Contact(Integer.parseInt(user.getString("id")), user.getString("name")));
				}
				// The list is assigned only when contacts exists, and an empty array yields an
				// empty list.
				instance.mContacts = visitItem;
			}
			break;
			
		// Internal message lists: attachments and labels are kept as raw strings, and reply_count
		// goes into the replay field.
		case 9:
			instance = new ListInfo();
			if (json.has("pmsid"))
				instance.setId(json.getInt("pmsid"));
			if (json.has("title"))
				instance.setTitle(json.getString("title"));
			if (json.has("createtime"))
				instance.setTime(json.getString("createtime"));
			
			if (json.has("content"))
				instance.setContent(json.getString("content"));
				
			if (json.has("attachments"))
				instance.setmAttachments(json.getString("attachments"));
			
			if (json.has("labels"))
				instance.setmLabels(json.getString("labels"));
			
			if (json.has("ismoresend"))
				instance.ismoresend = json.getInt("ismoresend");
			
			if (json.has("is_read"))
				instance.is_read = json.getInt("is_read");
			if (json.has("reply_count"))
				instance.replay = json.getInt("reply_count");
			
			break;
			
		// Task lists: taskid is the id, and taskname, the dates and the participants go into
		// public fields instead of the shared title and time.
		case 10:
			instance = new ListInfo();
			if (json.has("modelid"))
				instance.modelid = json.getInt("modelid");
			if (json.has("projectid"))
				instance.projectid = json.getInt("projectid");
			if (json.has("status"))
				instance.setStatus(json.getInt("status"));
			if (json.has("percentcomplete"))
				instance.percentcomplete = json.getInt("percentcomplete");
			
			if (json.has("creator"))
				instance.creator = json.getInt("creator");
			if (json.has("taskid"))
				instance.setId(json.getInt("taskid"));
			if (json.has("taskname"))
				instance.taskname = json.getString("taskname");
			
			if (json.has("startdate"))
				instance.startdate = json.getString("startdate");
			if (json.has("finishdate"))
				instance.finishdate = json.getString("finishdate");
			if (json.has("joinuserids"))
				instance.joinuserids = json.getString("joinuserids");
			
			if (json.has("joinusers"))
				instance.joinusers = json.getString("joinusers");
			if (json.has("accepter"))
				instance.accepter = json.getString("accepter");
			if (json.has("createtime"))
				instance.createtime = json.getString("createtime");
			
			break;
			
		// Case lists: both caseid and id write the id. Since id is read second, it wins when both
		// keys are present.
		case 11:
			instance = new ListInfo();
			if(json.has("caseid"))
				instance.setId(json.getInt("caseid"));
			if(json.has("id")) 
				instance.setId(json.getInt("id"));
			if(json.has("name"))
				instance.setTitle(json.getString("name"));
			if(json.has("priority"))
				instance.setPriority(json.getInt("priority"));
			if(json.has("createtime"))
				instance.setTime(json.getString("createtime"));
			if(json.has("createtime"))
				instance.setTime(json.getString("createtime"));
			// The abstract text is stored through setmLabels, and creator is kept as a string in
			// username.
			if(json.has("abstract"))
				instance.setmLabels(json.getString("abstract"));			
			if(json.has("status"))
				instance.setStatus(json.getInt("status"));
			if(json.has("creator"))
				instance.username = json.getString("creator");
			break;
		}
		return instance;
	}
}
