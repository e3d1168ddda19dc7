/*
 * Fetches every position for the enterprise in the background and, on the UI thread, replaces the
 * stored positions and builds the root rows from them. A progress dialog covers the fetch.
 */
package cn.oa.android.app.process;

import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.PositionInfo;

import java.io.IOException;

/**
 * 所有职位信息
 *
 */
class DepartmentFragment$GetPosTask extends AsyncTask<Object, Object, Group<PositionInfo>> {
	
	final DepartmentFragment fragment;
	
	DepartmentFragment$GetPosTask(DepartmentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Group<PositionInfo> doInBackground(Object... params) {
		return getPositions();
	}
	
	@Override
	protected void onPostExecute(Group<PositionInfo> result) {
		super.onPostExecute(result);
		fragment.dismissProgress();
		// A null result from any API or IO error and an empty list both end here, leaving the
		// stored positions and the tree unchanged.
		if(result==null||result.size()<=0){
			fragment.showShortToast("获取职位信息失败,请稍候再试"); 
			return;
		}
		fragment.app.getUserNo();
		// Old positions are deleted before the new ones are added, so the store holds only this
		// fetch.
		fragment.colleagueService.deletePositions( fragment.app.getEnterpriseNo());
		fragment.app.getUserNo();
		fragment.colleagueService.addPositions(result,fragment.app.getEnterpriseNo());
		fragment.addRootNodes();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showProgress("正在获取获取职位信息");
	}
	
	private Group<PositionInfo> getPositions() {
		ApiClient api = fragment.app.getApiClient();
		try {
			return api.listPositions(fragment.app.getUserNo(),fragment.app.getEnterpriseNo());
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}			
		return null;
	}
	
}
