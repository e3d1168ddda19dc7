/*
 * Background loader for one case form definition. It takes the form id as its single parameter,
 * asks the API client for the form for the current user and enterprise, and on the UI thread
 * either reports a failure or sets the title and passes the form JSON to buildForm. The progress
 * shown in onPreExecute is dismissed in onPostExecute whatever the outcome.
 */
package cn.oa.android.app.cases;

import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiCredentialsException;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.error.ApiParseException;
import cn.oa.android.api.types.CaseFormInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

import java.io.IOException;

class NewCaseActivity$getSingleFromTask extends AsyncTask<Integer, Void, CaseFormInfo> {
		
		final NewCaseActivity activity;
		/**
		 * Stays -1 when the parameter is not an Integer, which onPostExecute reports as a bad form
		 * id.
		 */
		private int formId = -1;
		/**
		 * Set to 3 only on an IOException, which the result handler treats as the pending case.
		 */
		private int errorCode =-1;

		NewCaseActivity$getSingleFromTask(NewCaseActivity activity) {
			this.activity = activity;
		}

		@Override
		protected CaseFormInfo doInBackground(Integer... params) {
			
			return loadForm(params);
		}
		@Override
		protected void onPostExecute(CaseFormInfo result) {
			super.onPostExecute(result);
			activity.dismissProgress();
			// On failure, the error code is checked before formId, so a network error on a valid
			// id shows the pending message rather than the generic load failure.
			if(result == null){
				if(errorCode==3){
					MyDialog.ShowDialog(activity.context, activity.findViewById(R.id.titleout),activity.getString(R.string.is_pending));
				}else{
					if(formId==-1){
						MyDialog.ShowDialog(activity.context, activity.findViewById(R.id.titleout),"formid 错误");
					}else{
						MyDialog.ShowDialog(activity.context, activity.findViewById(R.id.titleout),"加载失败");
					}
				}
			}else{
				activity.formName = result.getFormName();
				activity.titleView.setText(activity.formName);
				// A form with no form data keeps the title but builds no fields.
				if(result.getFormdata()!=null){
					activity.buildForm(result.getFormdata());
				}
			}
			
		}
		
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			activity.showProgress(R.string.loading);
		}
		
		private CaseFormInfo loadForm(Integer... params) {
			Object tmpFormId =  params[0];
			CaseFormInfo findform = null;
			// A null parameter fails this check, which leaves formId at -1 and skips the request
			// entirely.
			if (tmpFormId instanceof Integer) {
				formId = (Integer) tmpFormId;

				ApiClient apiClient = activity.app.getApiClient();

				// API and parse errors only log and return null, leaving errorCode at -1, so they
				// surface as "加载失败".
				try {

					findform = apiClient.getCaseForm(
							activity.app.getUserNo(),
							activity.app.getEnterpriseNo(),formId);

				} catch (ApiCredentialsException e) {
					e.printStackTrace();
				} catch (ApiParseException e) {
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				} catch (IOException e) {
					errorCode = 3;
					e.printStackTrace();
				}

			}

			return findform;
		}
	}
