/*
 * Submits the handling of one workflow step: the user writes an opinion and, on an approval step,
 * also picks agree or disagree. onCreate reads the CaseInfo and the isApprove flag from the
 * intent, and hides the result choice when isApprove is false. Tapping the header's reply button
 * runs HandleCaseTask, which builds the form fields off the UI thread, sends them through
 * handleCase and reports the outcome on the UI thread.
 */
package cn.oa.android.app.process;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.CaseInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 办理申请单的当前步骤：填写意见；"审批"步骤（isApprove）还可选同意或不同意。
 * 提交成功后以结果码99返回，详情页随之关闭，列表重新加载。
 */
public class ApproverActivity extends BaseActivity {
	CaseInfo caseInfo;
	boolean isApprove;
	EditText opinionEdit;
	RadioGroup resultGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approver);
		caseInfo = (CaseInfo) getIntent().getSerializableExtra("caseInfo");
		isApprove = getIntent().getBooleanExtra("isApprove", false);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.head_view);
		headView.clearReplyIcon();
		headView.setReplyText("提交");
		headView.setRightText(caseInfo.getStepTypeDes());
		opinionEdit = (EditText) findViewById(R.id.opinion);
		resultGroup = (RadioGroup) findViewById(R.id.approve_result);
		resultGroup.setVisibility(isApprove ? View.VISIBLE : View.GONE);
		headView.setCommentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new HandleCaseTask().execute();
			}
		});
	}

	class HandleCaseTask extends AsyncTask<Void, Void, ResultInfo> {
		@Override
		protected void onPreExecute() {
			showProgress("正在提交");
		}

		@Override
		protected ResultInfo doInBackground(Void... params) {
			// Steps that are not approvals always send agree. On an approval step only the agree
			// button counts: if nothing is checked the id is -1, so result "0" is sent.
			boolean agree = !isApprove || resultGroup.getCheckedRadioButtonId() == R.id.agree;
			List<NameValuePair> fields = new ArrayList<NameValuePair>();
			fields.add(new BasicNameValuePair("caseid", String.valueOf(caseInfo.getCaseid())));
			fields.add(new BasicNameValuePair("currstep", String.valueOf(caseInfo.getCurrstep())));
			fields.add(new BasicNameValuePair("result", agree ? "1" : "0"));
			// The opinion is trimmed, and an empty opinion is still sent as an empty remark.
			fields.add(new BasicNameValuePair("remark", opinionEdit.getText().toString().trim()));
			try {
				return app.getApiClient().handleCase(fields, app.getUserNo(), app.getEnterpriseNo());
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any API or I/O failure ends as null, which onPostExecute reports with the generic
			// failure text.
			return null;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			dismissProgress();
			if (result != null && result.isSuccess()) {
				showShortToast("提交成功");
				setResult(99);
				finish();
			} else if (result != null && result.hasErrorMsg()) {
				showShortToast(result.getMessage());
			} else {
				showShortToast("提交失败");
			}
		}
	}
}
