/*
 * Turns the JSON approval history of a case into a list of ProcessInfo steps, returning an empty
 * list for empty input.
 */
package cn.oa.android.app.process;

import android.content.Context;
import android.text.TextUtils;

import cn.oa.android.api.types.ProcessInfo;
import cn.oa.android.util.JSONUtils;
import cn.oa.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批步骤解析
 */
public class StepUtils {

	/**
	 * 将申请单的审批详情（process 的 JSON 数组）解析成步骤列表，步骤序号从1开始。
	 * 多人且尚未办理的步骤把审批人编号放入 ids，其余步骤以第一个审批人为 userid。
	 */
	public static List<ProcessInfo> PraseProcess(String process, Context context) {
		List<ProcessInfo> steps = new ArrayList<ProcessInfo>();
		if (TextUtils.isEmpty(process)) {
			return steps;
		}
		try {
			JSONArray array = new JSONArray(process);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ProcessInfo info = new ProcessInfo();
				// Step and stepnumber both hold the 1-based position in the array, so the third
				// element becomes step 3.
				info.step = i + 1;
				info.stepnumber = i + 1;
				info.pname = JSONUtils.getString(object, "pname", "");
				info.puser = JSONUtils.getString(object, "user", "");
				info.ptime = JSONUtils.getString(object, "time", "");
				info.premark = JSONUtils.getString(object, "remark", "");
				info.operator = JSONUtils.getString(object, "operator", "");
				info.tname = JSONUtils.getString(object, "tname", "");
				info.signaturepath = JSONUtils.getString(object, "signaturepath", "");
				info.attchmentIds = JSONUtils.getString(object, "attachmentids", "");
				// The first number parsed from userid becomes the step's userid.
				List<Integer> ids = StringUtil.subreadusers(JSONUtils.getString(object, "userid", ""), 0);
				if (ids.size() > 0) {
					info.userid = ids.get(0);
				}
				// For example, numbers [4, 9] with no time give userid 4 and ids [4, 9]; the same
				// numbers with a time keep only userid 4.
				if (ids.size() > 1 && TextUtils.isEmpty(info.ptime)) {
					info.ids = ids;
				}
				steps.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return steps;
	}
}
