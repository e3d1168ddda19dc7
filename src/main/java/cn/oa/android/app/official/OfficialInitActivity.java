/*
 * Entry screen for official documents. If module tab data is already cached for this user and
 * enterprise, it opens OfficialActivity at once; otherwise GetViewInit fetches the data with
 * getModuleTab, caches it under the same key and then opens OfficialActivity. This screen finishes
 * in every outcome.
 */
package cn.oa.android.app.official;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.util.ACache;

import java.io.IOException;

import org.apache.http.ParseException;

/**
 * 初始化公文，获取并缓存组件信息
 *
 */
public class OfficialInitActivity extends BaseActivity {

	private String title="";
	ACache cache;
	String cacheKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// One cache entry per user and enterprise, keyed as OfficialActivity reads it. For example,
		// user 34 and enterprise 12 give "Official34-12".
		cacheKey = "Official" + app.getUserNo() + "-"+app.getEnterpriseNo();
		cache = ACache.get(this);

		// An empty cached string counts as missing, so the data is fetched again.
		boolean cacheExists = !TextUtils.isEmpty(cache.getAsString(cacheKey));
		if(cacheExists){
			startActivity(new Intent(this, OfficialActivity.class));
			OfficialInitActivity.this.finish();
		} else
			new GetViewInit().execute();
	}
	
	private class GetViewInit extends  AsyncTask<Void, Integer, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When showProgress returns false the task is cancelled, so its result never triggers
			// navigation.
			if(!showProgress("正在初始化组件")){
				cancel(true);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return fetchInitData();
		}
		
		private Boolean fetchInitData(){
			
			ApiClient caseApiManager = app.getApiClient();
			
			try {
				String text = caseApiManager.getModuleTab(app.getUserNo(), app.getEnterpriseNo(), "");
				// The response is cached before success is reported; an exception skips the put,
				// so nothing is stored.
				cache.put(cacheKey, text);
				return true;
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			// On failure nothing is cached; a message is shown and the screen closes so it can be reopened.
			if(result){

				Intent intent = new Intent(OfficialInitActivity.this, OfficialActivity.class);
				startActivity(intent);
				OfficialInitActivity.this.finish();
				
			} else {
				Toast.makeText(OfficialInitActivity.this, "初始化组件失败，请重试", Toast.LENGTH_SHORT).show();
				OfficialInitActivity.this.finish();
			}
		}
	}

}
