/*
 * Submit handler for the new-case form. It first checks every required nameId against formValues,
 * stops at the first empty field and shows a toast for it. It then either uploads and submits an
 * edited case through ProcessUtils, or caches the form and starts GetProcessTask with an author
 * string built from the applicant's ids.
 */
package cn.oa.android.app.cases;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.process.GetProcessTask;
import cn.oa.android.app.process.ProcessUtils;
import cn.oa.android.util.ViewUtil;

import java.util.Map;

class NewCaseActivity$2 implements View.OnClickListener {
	final NewCaseActivity activity;

	NewCaseActivity$2(NewCaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Checks run in requiredKeys order, so only the first missing field is reported.
		for (int i = 0; i < activity.requiredKeys.size(); i++) {

			String key = activity.requiredKeys.get(i);
			// Required keys with no entry at all get a generic message, because no showText is
			// available to name the field.
			if (!activity.formValues.containsKey(key)) {
				Toast.makeText(activity, "请填写必填项目", Toast.LENGTH_SHORT).show();
				return;
			}

			// Each entry's "type" decides how "content" is read: an EditText, a TextView, or a
			// plain String for "value". Entries whose type matches no branch, such as the
			// applicant entry stored with type "", pass once they exist.
			Map item = (Map) activity.formValues.get(key);
			String type = (String) item.get("type");
			String showText = (String) item.get("showText");
			if (type.equals("EditText")) {
				if (((EditText) item.get("content"))
						.equals(activity.abstractEdit)) {
					((EditText) item.get("content")).getText()
							.toString().trim().equals("");
				}
				if (((EditText) item.get("content")).getText().toString()
						.trim().equals("")) {
					String itemName = (String) item.get("name");
					// The red-head number field gets its own message and returns without calling
					// ViewUtil.editActive, unlike the other empty text fields.
					if ((itemName != null) && (itemName.equals("红头文件编号"))) {
						Toast.makeText(activity, "请填写红头文件编号", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					Toast.makeText(activity, "请填写" + showText, Toast.LENGTH_SHORT)
							.show();
					ViewUtil.editActive(v);
					return;
				}
			} else if (type.equals("TextView")) {
				if (((TextView) item.get("content")).getText().toString()
						.equals("")) {
					Toast.makeText(activity, "请填写" + showText, Toast.LENGTH_SHORT)
							.show();
					ViewUtil.editActive(v);
					return;
				}
			} else if (type.equals("value")) {
				if (((String) item.get("content")).equals("")) {
					Toast.makeText(activity, "请填写" + showText, Toast.LENGTH_SHORT)
							.show();
					ViewUtil.editActive(v);
					return;
				}
			} else if (type.equals("date_2")) {
				if (((TextView) item.get("content")).getText().toString()
						.equals("")) {
					Toast.makeText(activity, "请填写完整时间", Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (type.equals("date_2_1")) {
				if (((TextView) item.get("content")).getText().toString()
						.equals("")) {
					Toast.makeText(activity, "请填写完整时间", Toast.LENGTH_SHORT).show();
					return;
				}
			}

		}

		// Editing an existing case goes straight to upload and submit; a new case goes through the
		// process lookup below instead.
		if (activity.editForm) {
			new ProcessUtils(activity, activity.caseId,
					activity.editCaseId).uploadAndSubmit(
					activity.attachList,
					activity.formValues);
		} else {
			activity.app.setCache(activity.formValues,
					activity.attachList);
			int formuserId = activity.app.getUserNo();
			// A userId of 0 means no applicant was chosen, so the logged-in user is used. Missing
			// department or position ids fall back to the logged-in user's profile.
			if (activity.userId == 0) {
				activity.userId = formuserId;
			}
			if (activity.departmentId == null) {
				activity.departmentId = (activity.app.getUserInfo()
						.getDepartmentid() + "");
			}
			if (activity.positionId == null) {
				activity.positionId = (activity.app.getUserInfo()
						.getPositionid() + "");
			}
			// For example, userId 5, department 12, position 3 and logged-in user 5 give
			// "u:5,d:12,p:3,a:5", where a: is always the submitting account even if another
			// applicant was picked.
			String commentAuthor = "u:" + activity.userId + ","
					+ "d:" + activity.departmentId + "," + "p:"
					+ activity.positionId;

			commentAuthor += ",a:" + formuserId;

			new GetProcessTask(activity.caseId,
					activity, activity.formName,
					commentAuthor, activity.editCaseId,
					activity.userId).execute();
		}
	}
}
