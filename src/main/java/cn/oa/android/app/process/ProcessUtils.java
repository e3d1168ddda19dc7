/*
 * Builds the field list for resubmitting an edited workflow form, and sends it after the
 * attachments have uploaded. uploadAndSubmit turns each form value into a text field, then starts
 * an UpLoadThread. The upload's completion callback appends the attachment data to the same field
 * list and only then starts SubmitTask, so the server call sees the attachment fields. The
 * activity given to the constructor shows the toasts and is finished on success.
 */
package cn.oa.android.app.process;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.common.UpLoadThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改审批中申请单的表单内容：先上传新附件，再提交表单（addworkflowform），成功后以结果码99关闭
 */
public class ProcessUtils {
	private final Activity activity;
	private final MainApp app;
	private final int formId;
	private final int caseId;

	public ProcessUtils(Activity activity, int formId, int caseId) {
		this.activity = activity;
		this.app = (MainApp) activity.getApplication();
		this.formId = formId;
		this.caseId = caseId;
	}

	public final void uploadAndSubmit(List<Map<String, String>> attachList,
			Map<String, Map<String, Object>> formValues) {
		final List<NameValuePair> fields = new ArrayList<NameValuePair>();
		fields.add(new BasicNameValuePair("caseid", String.valueOf(caseId)));
		fields.add(new BasicNameValuePair("dynaformid", String.valueOf(formId)));
		// Each formValues entry maps a field name to a "type" and a "content". The type decides
		// how the content becomes text, and types not listed here add no field.
		for (Map.Entry<String, Map<String, Object>> entry : formValues.entrySet()) {
			String type = (String) entry.getValue().get("type");
			Object content = entry.getValue().get("content");
			String value = null;
			if ("value".equals(type)) {
				value = String.valueOf(content);
			} else if ("EditText".equals(type) || "TextView".equals(type)) {
				// Text views are trimmed and their line breaks become <br>; for example "a\nb " is
				// sent as "a<br>b".
				value = ((TextView) content).getText().toString().trim().replace("\n", "<br>");
			} else if ("date_2".equals(type) || "date_2_1".equals(type)) {
				// Date inputs get ":00" appended for seconds, so a shown "09:30" is sent as
				// "09:30:00".
				value = ((TextView) content).getText().toString() + ":00";
			}
			if (value != null) {
				fields.add(new BasicNameValuePair(entry.getKey(), value));
			}
		}
		new UpLoadThread(activity, attachList) {
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// The upload's outputs, uploadResult and any id entries in resultMap, are added to
				// the shared list inside the upload's completion callback, right before
				// submitting.
				fields.add(new BasicNameValuePair("attachment", uploadResult));
				if (resultMap != null) {
					for (Map.Entry<String, String> ids : resultMap.entrySet()) {
						fields.add(new BasicNameValuePair(ids.getKey(), ids.getValue()));
					}
				}
				new SubmitTask(fields).execute();
			}
		}.execute();
	}

	class SubmitTask extends AsyncTask<Void, Void, ResultInfo> {
		private final List<NameValuePair> fields;

		SubmitTask(List<NameValuePair> fields) {
			this.fields = fields;
		}

		@Override
		protected ResultInfo doInBackground(Void... params) {
			try {
				return app.getApiClient().addWorkflowForm(app.getUserNo(), app.getEnterpriseNo(), fields);
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// API and I/O errors give null, which leads to the generic failure toast.
			return null;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			if (result != null && result.isSuccess()) {
				Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
				activity.setResult(99);
				activity.finish();
			} else {
				Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
