/*
 * Loads one tree level in the background and inserts its rows. The background step asks the API
 * for the user numbers under nodeId and lets loadUsers fetch their records. On the UI thread, the
 * rows from buildNodes are appended at the root (nodeId -1), or inserted after the expanded
 * department at position with level + 1.
 */
package cn.oa.android.app.colleague;

import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

class SelectByDepActivity$LoadNodeIds extends AsyncTask<Void, Integer, Boolean> {

    final SelectByDepActivity fragment;
	private int nodeId;
    private int position;
    private int level;

    public SelectByDepActivity$LoadNodeIds(SelectByDepActivity fragment, int nodeId, int level, int position) {
    	this.fragment = fragment;

        this.nodeId = nodeId;
        this.level = level ;
        this.position = position;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If the progress dialog cannot be shown, the task is cancelled, and AsyncTask then skips
        // onPostExecute.
        if(!fragment.showProgress("正在获取人员列表")){
            cancel(true);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ApiClient client = fragment.app.getApiClient();
        try {
                String res = client.getNodes(fragment.app.getUserNo(), fragment.app.getEnterpriseNo(), nodeId);
                JSONObject jsonObject = new JSONObject(res);
                if(jsonObject.getBoolean("success")){
                    fragment.loadUsers(jsonObject.getJSONArray("data"),client);
                    return true;
                }else{
                    return false;
                }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        // Any exception yields null, which is handled like an unsuccessful response.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        fragment.dismissProgress();
        // Without user data, only the department rows are built, from local data.
        if (null == result || !result) {
            fragment.userIds.clear();
        }
        // The root asks the server with -1 but builds the departments whose parent id is 0.
        if (nodeId == -1) {
            fragment.nodes.addAll(fragment.buildNodes(0, 0));
            fragment.adapter.notifyDataSetChanged();
        } else {
            ArrayList<SelectByDepActivity$Node> tree = fragment.buildNodes(nodeId, level+1);
            fragment.nodes.addAll(position + 1, tree);

            // A restore jumps straight to the row instead of scrolling smoothly.
            if (fragment.restoring) {
                fragment.listView.setSelection(position);
                fragment.restoring = false;
                fragment.adapter.notifyDataSetChanged();
            } else {
                fragment.notifyAndScroll();
            }
        }
    }

}
