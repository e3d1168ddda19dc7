/*
 * Builds a new-entry form from a definition fetched off the main thread, then checks the required
 * fields when the header's submit action is tapped. GetNewContent fetches the JSON, and
 * PaserFormDataUtil turns it into views in the form and operation containers while filling
 * formData and fieldKeys. Pickers started from those views report back through setCurrentView,
 * which records the target view, and onActivityResult, which writes the picked executives into
 * formData or adds attachments. setCurrentView therefore has to be called before the matching
 * result arrives.
 */
package cn.oa.android.app.official;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.PaserFormDataUtil;
import cn.oa.android.util.PaserFormDataUtil$CurrentViewListener;
import cn.oa.android.util.ViewUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOfficialActivity extends BaseActivity implements
		PaserFormDataUtil$CurrentViewListener {

	/**
	 * Form definition id from the launching intent; 0 when the extra is absent.
	 */
	int formId;
	private String formName;
	/**
	 * Per-field entries keyed by field key, each map holding "type", "content" and "showText"
	 * values read during validation.
	 */
	Map<String, Map<String, Object>> formData;
	/**
	 * Required field keys, filled by buildForm for both containers; the submit check walks this
	 * list in order.
	 */
	List<String> fieldKeys;
	LinearLayout formContainer;
	private LinearLayout attachmentContainer;
	private String attachmentTag;
	private List<Map<String, String>> attachments;
	private int attachmentCount;
	LinearLayout operationContainer;
	private View executivesView;
	private String executives;
	/**
	 * Field key that the executives picker result is stored under in formData.
	 */
	private String currentFieldKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe is only started on API levels above 7.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.rmoa_form_detail);

		formId = getIntent().getIntExtra("id", 0);
		formName = getIntent().getStringExtra("name");

		formData = new HashMap<String, Map<String, Object>>();
		fieldKeys = new ArrayList<String>();
		attachments = new ArrayList<Map<String, String>>();

		RelativeLayout root = (RelativeLayout) findViewById(R.id.navigation_root);
		root.setBackgroundColor(Skin.navigationColor);

		// 隐藏标题栏
		findViewById(R.id.item_title2).setVisibility(View.GONE);
		findViewById(R.id.content_linear).setVisibility(View.GONE);

		formContainer = (LinearLayout) findViewById(R.id.formcontent);
		operationContainer = (LinearLayout) findViewById(R.id.operationcontent);

		DetailHeadView head = (DetailHeadView) findViewById(R.id.dhv);
		head.clearReplyIcon();
		head.setReplyText("提交");
		head.setRightText(formName);

		// 获取内容
		new GetNewContent().execute();

		head.setCommentClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first required key with no formData entry stops the check with a generic
				// message; an entry whose value is empty returns with a message naming its
				// showText.
				for (int i = 0; i < fieldKeys.size(); i++) {
					String fieldKey = fieldKeys.get(i);
					if (!formData.containsKey(fieldKey)) {

						showShortToast("请填写必填项目");
						break;
					} else {

						Map<String, Object> map = formData.get(fieldKey);
						String type = (String) map.get("type");
						String text = (String) map.get("showText");

						// EditText values are trimmed before the empty check, so input of only
						// spaces counts as empty; TextView values are not trimmed.
						if (type.equals("EditText")) {
							EditText content = (EditText) map.get("content");
							if (content.getText().toString().trim().equals("")) {

								showShortToast("请填写" + text);
								ViewUtil.editActive(v);

								return;
							}
						} else if (type.equals("TextView")) {
							TextView content = (TextView) map.get("content");
							if (content.getText().toString().equals("")) {

								showShortToast("请填写" + text);
								ViewUtil.editActive(v);

								return;
							}
						} else if (type.equals("date_2")) {
							TextView content = (TextView) map.get("content");
							if (content.getText().toString().equals(""))

							{
								showShortToast("请填写完整时间");
								return;
							}

						} else if (type.equals("date_2_1")) {
							TextView content = (TextView) map.get("content");
							if (content.getText().toString().equals("")) {
								showShortToast("请填写完整时间");
								return;
							}

						} else if (type.equals("value")) {
							String content = (String) map.get("content");
							if (content.equals("")) {

								showShortToast("请填写" + text);
								ViewUtil.editActive(v);

								return;
							}
						}
					}

				}

			}
		});

	}

	private class GetNewContent extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("正在获取表单内容");
		}

		@Override
		protected Object doInBackground(Object... params) {

			return fetchContent();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismissProgress();

			if (result != null) {
				JSONObject object;
				try {
					// "contents" and its "formdata" string are required and throw JSONException if
					// missing, which ends in the failure toast; "opreatedata" is optional and
					// yields an empty string.
					object = new JSONObject((String) result)
							.getJSONObject("contents");
					String formJson = object.getString("formdata");
					String operationJson = object.optString("opreatedata");

					PaserFormDataUtil formdataUtil = new PaserFormDataUtil(
							formData, NewOfficialActivity.this);

					// Registers this activity so the builder can report picker views through
					// setCurrentView.
					formdataUtil.setCurrentViewListener(NewOfficialActivity.this);
					if (!TextUtils.isEmpty(formJson)) {

						formdataUtil.buildForm(formJson, fieldKeys,
								formContainer);

					}

					if (!TextUtils.isEmpty(operationJson)) {
						// The operation container is only shown when operation data is present,
						// and its fields join the same fieldKeys list.
						operationContainer.setVisibility(View.VISIBLE);
						formdataUtil.buildForm(operationJson, fieldKeys,
								operationContainer);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("获取表单内容失败");
				}

			} else {
				showShortToast("获取表单内容失败");
			}

		}

		private String fetchContent() {

			ApiClient client = app.getApiClient();
			try {

				return client.getModuleCreate(app.getUserNo(), app.getEnterpriseNo(),
						formId);

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			}

			// Any of the caught failures leads to null, which onPostExecute reports as a failed
			// load.
			return null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Executives picker result: names and user numbers lose one trailing comma, so "a,b,"
		// becomes "a,b".
		if (requestCode == 100
				&& resultCode == 100) {

			String executivesName = data.getStringExtra("executives");

			if (executivesName != null && executivesName.endsWith(",")) {

				executivesName = executivesName.substring(0,
						executivesName.length() - 1);
			}

			executives = data.getStringExtra("usernostr");

			if (executives != null && executives.endsWith(",")) {

				executives = executives.substring(0, executives.length() - 1);
			}

			((TextView) executivesView).setText(executivesName);

			// The picked user numbers are stored as a "value" entry, which satisfies the required
			// check for currentFieldKey.
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("type", "value");
			map.put("content", executives);

			formData.put(currentFieldKey, map);

		} else if (resultCode == 200
				&& data != null || requestCode == 1
				&& resultCode == RESULT_OK || requestCode == 0 && data != null) {

			// Request code 0 hands the returned photos to PhotosByMoreSelectTask, while other
			// matching codes add one attachment and then advance attachmentCount.
			if (requestCode == 0) {
				new PhotosByMoreSelectTask(data,
						NewOfficialActivity.this,
						attachmentContainer, attachmentCount,
						attachments, null, attachmentTag).execute();
			} else {

				FileUtils.addAttachment(attachmentContainer,
						requestCode, NewOfficialActivity.this,
						attachments, attachmentCount, data, null, attachmentTag);
				attachmentCount++;
			}
		}

	}

	@Override
	public final void setCurrentView(View v, String tag, int p) {
		// p 1 marks the attachment list container and its tag, and p 0 marks the executives view
		// and its field key, for use in onActivityResult.
		if (p == 1) {
			attachmentContainer = (LinearLayout) v;
			attachmentTag = tag;
		}

		if (p == 0) {
			executivesView = v;
			currentFieldKey = tag;
		}

	}
}
