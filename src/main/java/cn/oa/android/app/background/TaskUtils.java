/*
 * Maps task type numbers to server action names and attachment field keys, and parses a list reply
 * into a Group of ListInfo, copying type, total, nowtime and returncode into the group and turning
 * arrays into parsed list items.
 */
package cn.oa.android.app.background;

import android.text.TextUtils;

import cn.oa.android.api.parsers.json.ListParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskUtils {
	
	/**
	 * 根据type返回相对应的执行方法
	 * 
	 * 例如1，代表发表的是文章 
	 * 10 代表发表任务。
	 * 
	 * @param taskType
	 * @return
	 */
	public static String getTaskAction(int taskType) {
		// Types without a case, such as 4, return null.
		String action = null;
		switch (taskType) {
		case 1:// 共享
			action = "addnews";
			break;
		case 2:// 计划
			action = "addplan";
			break;
		case 3:// 报告
			action = "addreport";
			break;
		case 5:
			action = "addactivity";
			break;
		case 6:// 会议
			action = "addmeeting";
			break;
		case 7:// 拜访
			action = "addvisit";
			break;
		case 8:// 新客户
			action = "addcustomer";
			break;

		case 9:// 发送邮件
			action = "sendpms";
			break;
		case 10:// 任务
			action = "newtask";
			break;
		case 11://案件
			action = "addcaseinfo";
			break;
		default:
			break;
		}
		return action;
	}


	/**
	 * 根据type返回相对应的附件方法
	 * @param taskType
	 * @return
	 */
	public static String getAttKey(int taskType) {
		// Most types use "attachmentid"; 10 and 5 use "attachments", and 11 uses "attachment".
		String attKey = "attachmentid";
		switch (taskType) {
		case 10:// 任务
		case 5:
			attKey = "attachments";
			break;
		case 11://案件
			attKey = "attachment";
			break;
		default:
			break;
		}
		return attKey;
	}
	
	/**
	 * 解析列表
	 * 
	 * @param json
	 * @param listType
	 * @return
	 */
	public static Group<ListInfo> parserList(String json, int listType) {
		Group<ListInfo> list = null;
		// Null or empty input returns null, as does any JSON error below.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			list = new Group<ListInfo>();
			JSONObject contentJson = new JSONObject(json);
			Iterator<String> keys = contentJson.keys(); // 从this对象返回所有的键，返回值是一个迭代器
			while (keys.hasNext()) {
				String key = keys.next();
				if (key.equals("type")) {
					list.setType(contentJson.getString(key));
				} else if ("total".equals(key)) {
					int total = contentJson.getInt("total");
					// A total of 0 is stored as -1, so a count of 0 is not passed on.
					if (total == 0) {
						total = -1;
					}
					list.setMsgCount(total);
				} else if ("nowtime".equals(key)) {
					list.setNowTime(contentJson.getString("nowtime"));
				} else if ("returncode".equals(key)) {
					list.setReturnCode(contentJson.getInt("returncode"));
				} else {
					// Array values become list items parsed by listType. String and Integer values
					// are ignored. Any other value, including JSON null, makes the whole result
					// null.
					Object value = contentJson.get(key);
					if (value instanceof JSONArray) {// 解析列表数组
						JSONArray array = (JSONArray) value;
						ListParser parser = new ListParser(listType);
						// Each element must be a JSON object or the whole result is null; several
						// arrays all append to the same group, in key order.
						for (int i = 0, size = array.length(); i < size; i++) {
							list.add(parser.parse(array.getJSONObject(i)));
						}
					} else {
						if (value instanceof String || value instanceof Integer) {

						} else {
							return null;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}
}
