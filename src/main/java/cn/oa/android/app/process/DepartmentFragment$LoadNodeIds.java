/*
 * Fetches the roles under one department from the server and then, on the UI thread, inserts the
 * department's child rows below it. getSubNodeIds fills the fragment's shared navigations list,
 * which buildNodes reads to append role rows after the sub-department rows. A parentId of 0 loads
 * the top level through addRootNodes. Any other id builds rows at depth + 1 under the row at
 * position and marks that row loaded and expanded.
 */
package cn.oa.android.app.process;

import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.Navigation;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取子节点
 *
 */
class DepartmentFragment$LoadNodeIds extends AsyncTask<Object, Object, Boolean> {
	
	final DepartmentFragment fragment;
	
	private int parentId;
	private int depth;
	/**
	 * Index of the tapped row in the fragment's node list when the task was created; the children
	 * go in right after it.
	 */
	private int position;
	
	public DepartmentFragment$LoadNodeIds(DepartmentFragment fragment, int parentId,int depth,int position){
		this.fragment = fragment;
		this.parentId = parentId;
		this.depth = depth;
		this.position = position;
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		return getSubNodeIds();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!fragment.showProgress("正在获取列表")) {
			// Cancelling here skips onPostExecute, so the node keeps its unloaded state.
			cancel(true);
		}
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		fragment.dismissProgress();
		// Nothing is inserted when the fetch failed, and the node stays unloaded for the next tap.
		if(success==null||!success)return;
		if(parentId==0){
			fragment.addRootNodes();
			fragment.adapter.notifyDataSetChanged();
		}else{
			fragment.nodes.get(position).childrenLoaded = true;
			fragment.nodes.get(position).expanded = true;
			ArrayList<DepartmentFragment$Node> children = fragment.buildNodes(parentId, depth + 1);
			fragment.nodes.addAll(position + 1, children);
			fragment.adapter.notifyDataSetChanged();
			fragment.listView.post(new DepartmentFragment$1(fragment));
		}
	}
	/**
	 * 部门或者角色
	 */
	private Boolean getSubNodeIds(){
		ApiClient apiClient = fragment.app.getApiClient();
		String response = "";
		try {
			if(fragment.mode==2)
				response = apiClient.getDepartmentRole(parentId, fragment.app.getUserNo(), fragment.app.getEnterpriseNo());
			// Cleared before parsing, so the list holds only this response's entries when
			// buildNodes reads it.
			fragment.navigations.clear();
			JSONObject jsonObj = new JSONObject(response);
			JSONArray jsonArray = jsonObj.getJSONArray("contents");
			for(int i = 0;i<jsonArray.length();i++){
				Navigation nav = new Navigation();
				JSONObject obj = jsonArray.getJSONObject(i);
				String name = "";
				if(obj.has("name")){
					name = obj.getString("name");
				}
				int id =0;
				if(obj.has("roleid")){
					id = obj.getInt("roleid");
				}
				// When both keys are present, id wins: {"roleid":5,"id":9} gives 9. With neither
				// key the id is 0, and a missing name gives an empty title.
				if(obj.has("id")){
					id = obj.getInt("id");
				}
				nav.setIntId(id);
				nav.setTitle(name);
				fragment.navigations.add(nav);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}  catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return false;
	}
}
