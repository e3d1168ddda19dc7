/*
 * Shows a paged list of sent faxes that can be filtered by send status. Setup, pull-to-refresh,
 * load-more and the status tabs each start a getFaxlist task, which carries a page number and
 * reads the current statusFilter. That task fetches one page of pageSize items off the UI thread.
 * On the UI thread it then replaces or extends the shared faxList, which MyAdapter reads. Tapping
 * a fax row opens FaxDetailActivity for that fax.
 */
package cn.oa.android.app.fax;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.FaxInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;

import java.io.IOException;

public class FaxSentListFragment extends BaseListFragment {
	public FaxSentListFragment(){
		
	}
	
	/**
	 * Read from the "action" argument. Only used to choose the empty-list title: 0 gives
	 * nodata_fax and 1 gives nodata_send_fax.
	 */
	int actionType;
	
	Group<FaxInfo> faxList;
	/**
	 * The latest page the fragment has asked for. Each task keeps its own copy, and a failed
	 * load-more moves this one back.
	 */
	private int page = 1;
	
	int pageSize = 10;
	
	String statusFilter="all";
	
	/**
	 * Set in onPreExecute and cleared in onPostExecute. onLoadMore does nothing while it is set,
	 * so two load-more tasks never overlap.
	 */
	boolean loading;
	
	FaxSentListFragment.MyAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments, or getArguments() returns null here. A
		// missing "action" key reads as 0.
		actionType = getArguments().getInt("action");
		
		faxList = new Group<FaxInfo>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new FaxSentListFragment.MyAdapter(activity);
		listView.setAdapter(adapter);
		
		setNavItems(new String[]{"全部","发送成功","等待中","发送失败"});
		
		new FaxSentListFragment.getFaxlist().execute();
	}

	@Override
	public final void onRefresh() {
		// A reset to page 1 makes the arriving results replace faxList instead of being appended
		// to it.
		page = 1;
		new FaxSentListFragment.getFaxlist().execute();
	}

	@Override
	public final void onLoadMore() {
		// Loads only when no task is running and msgCount is larger than the number of faxes held.
		// For example, msgCount 25 with 20 loaded and page 2 requests page 3.
		if (!loading && msgCount > faxList.size()) {
			page++;
			new FaxSentListFragment.getFaxlist(page).execute();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has one row before the first fax, so position 0 is ignored and position 1 maps
		// to faxList.get(0).
		if(position > 0 && position <= faxList.size()){
			Intent it = new Intent(activity, FaxDetailActivity.class);
			it.putExtra("faxid", faxList.get(position-1).getFaxid());
			it.putExtra("action", 1);
			activity.startActivityForResult(it,199);
			activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}
	
	class getFaxlist extends AsyncTask<Object, Integer, Object>{
		private int page = 1;
		// 3 marks a network failure
		private int errorCode;

		public getFaxlist(){}
		
		public getFaxlist(int page){this.page=page;}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = true;
		}
		
		@Override
		protected Object doInBackground(Object... params){
			// This local shadows the fragment's faxList. It stays null when any of the caught
			// exceptions occurs, and onPostExecute treats null as a failed load.
			Group<FaxInfo> faxList = null;
			try {
				faxList = app.getApiClient().listSentFaxes(app.getUserNo(), app.getEnterpriseNo(),
						page,pageSize ,nowTime,statusFilter);
				
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Only an IOException sets code 3, which shows the net_weak message. ApiError and
				// ApiException leave 0 and get the generic failure dialog.
				errorCode = 3;
			}
			
			return faxList;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			Group<FaxInfo> mList = (Group<FaxInfo>) result;
			
			loading = false;
			
			if(mList != null && mList.size() > 0){
				// Page 1 replaces the list and later pages are appended.
				if(page == 1){
					faxList.clear();
				}
				faxList.addAll(mList);
				
				onDataLoaded(mList , faxList.size(), page);
				adapter.notifyDataSetChanged();
			}else{
				if(mList == null){
					// The shared page is rolled back only if this task's page is still the latest
					// request. For example, if page 3 fails while page is 3, page becomes 2 and
					// the next load-more retries 3. A refresh made in between is left alone.
					if(page > 1 && FaxSentListFragment.this.page == page){
						FaxSentListFragment.this.page--;
					}
					if(errorCode == 3){
						MyDialog.ShowDialog(activity, activity.findViewById(R.id.workspace), getString(R.string.net_weak));						
					}else{
						MyDialog.ShowDialog(activity, activity.findViewById(R.id.workspace), "加载失败");
					}
				}
				// An empty or failed first page with no faxes held sets a no-data title chosen by
				// actionType. Any other actionType leaves the title unchanged.
				if(page == 1 && faxList.size() <= 0){
					if(actionType == 0){
						setTitle(R.string.nodata_fax);
					}else if(actionType == 1){
						setTitle(R.string.nodata_send_fax);
					}
				}
			}
			
			// Scrolls to position 1, the first fax, past the leading row.
			if(page==1 && faxList.size() > 0) listView.setSelection(1);
			// Runs for success, empty and failed results alike, so the refresh indicator always
			// stops.
			listView.onRefreshComplete();
			
		}
	}
	
	/**
	 * Row view holder, stored as the row view's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	public final class Listobject {
		public ImageView iconView;
		public TextView timeView;
		public TextView statusView;
		public TextView titleView;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return faxList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders, which is why onItemClick reads faxList
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FaxSentListFragment.Listobject holder;
			FaxInfo fax = faxList.get(position);
			
			if (convertView == null) {
				holder = new Listobject();
				convertView = inflater.inflate(R.layout.inbox_list_item, null);
				convertView.setBackgroundResource(Skin.listItemBackground);
				
				holder.titleView = (TextView) convertView.findViewById(R.id.titleTxt);
		        holder.timeView = (TextView) convertView.findViewById(R.id.timeTxt);
		        holder.statusView = (TextView) convertView.findViewById(R.id.bjTxt);
		        holder.statusView.setTextSize(Skin.subTextSize);
		        holder.iconView = (ImageView)convertView.findViewById(R.id.typeIcon);
				convertView.setTag(holder);
			} else {
				holder = (Listobject) convertView.getTag();
			}
			
			// Colours and sizes are applied on every bind, recycled rows included, so they follow
			// the current Skin values.
			holder.titleView.setTextColor(Skin.textColor);
			holder.titleView.setTextSize(Skin.titleTextSize);
			holder.timeView.setTextColor(Skin.subTextColor);
			holder.timeView.setTextSize(Skin.subTextSize);
			
			// An empty title shows a placeholder. getTitle() must not return null, or equals
			// throws.
			if(fax.getTitle().equals("")){
				holder.titleView.setText("无主题");
			}else{
				holder.titleView.setText(fax.getTitle());
			}
			
			holder.timeView.setText(fax.getCreatetime());
			
			// The status string is parsed as an integer: 0 shows success, 1 shows failure and any
			// other number shows waiting. A non-numeric status throws NumberFormatException.
			if(Integer.parseInt(fax.getStatus()) == 0){
				holder.statusView.setText("发送成功");
				holder.statusView.setTextColor(0xff818183);
			}else if(Integer.parseInt(fax.getStatus()) == 1){
				holder.statusView.setText("发送失败");
				holder.statusView.setTextColor(0xff818183);
			}else{
				holder.statusView.setText("等待发送");
				holder.statusView.setTextColor(0xff818183);
			}
			holder.iconView.setImageResource(R.drawable.fax);

			return convertView;
		}
	}
	@Override
	public final void onNavigationItemSelected(int position) {
		// Positions 0 to 3 match the nav labels set in onActivityCreated and map to all, success,
		// wait and fail. Any other position keeps the previous filter. The list is cleared and
		// nowTime and page are reset before page 1 is loaded.
		listView.setSelection(1);
		faxList.clear();
		adapter.notifyDataSetChanged();
		// nowTime is sent with every list request. It is emptied here, but onRefresh leaves it
		// unchanged.
		nowTime = "";
		page = 1;
		
		switch(position){
		case 0:
			statusFilter = "all";
			break;
		case 1:
			statusFilter = "success";
			break;
		case 2:
			statusFilter = "wait";
			break;
		case 3:
			statusFilter = "fail";
			break;
		}
		
		new getFaxlist().execute();
	}
}
