/*
 * Shows a searchable, paged list of customer archives and returns the tapped customer to the
 * calling activity. Every load goes through InitTask, which fetches one page in the background
 * through loadPage. Back on the UI thread it either replaces allItems for page 1 or appends to it,
 * then pushes the list into MyAdapter. The fragment and its tasks share pageIndex, keyword,
 * loading and errorState. Search edits, refresh and page switches restart at page 1, while
 * onLoadMore advances pageIndex only when no load is running and more items remain.
 */
package cn.oa.android.app.visit;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiCredentialsException;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.error.ApiParseException;
import cn.oa.android.api.parsers.json.VisitArchivesParser;
import cn.oa.android.api.types.Archives;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCustomerFragment extends BaseListFragment {
	Group<Archives> pageItems;
	Group<Archives> allItems;
	MyAdapter adapter;
	int userId;
	int companyId;
	int pageIndex = 1;
	int pageSize = 10;
	boolean loading;
	int errorState;
	/**
	 * Defaults to empty, so the selected-icon check matches nothing unless the caller passes a
	 * customerid extra.
	 */
	String  customerId = "";
	/**
	 * Null means the list is unfiltered; otherwise it holds the search box text.
	 */
	String keyword = null;
	private EditText searchView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userId = app.getUserNo();
		companyId = app.getEnterpriseNo();
		pageItems = new Group<Archives>();
		allItems = new Group<Archives>();
		Intent intent = activity.getIntent();
		if (intent.getStringExtra("customerid") != null) {
			customerId = intent.getStringExtra("customerid");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		
		adapter = new MyAdapter(this, activity);
		listView.setAdapter(adapter);
		showSearch();
		hideNavigation();
		searchView = getSearchEdit();
		searchView.addTextChangedListener(textWatcher);
		// Returning false leaves touch events unconsumed, so the search box still handles focus
		// and typing as usual.
		searchView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
			
		});
		// The first page loads as soon as the list and search box are wired up.
		new InitTask(this, pageIndex).execute();
	}	
	
	@Override
	public final void onNavigationItemSelected(int position) {
		
	}
	
	@Override
	public final void onPageSelected(int page) {
		// Any page change restarts at page 1, which makes InitTask clear allItems before it adds
		// the results.
		pageIndex = 1;
		new InitTask(this, pageIndex).execute();
	}

	@Override
	public final void onRefresh() {
		pageIndex = 1;
		new InitTask(this, pageIndex).execute();
	}
	
	@Override
	public final void onLoadMore() {
		// 未在加载且还有未加载的数据时加载下一页
		if(!loading && msgCount > allItems.size()){
			// For example, with msgCount 25 and 20 items held, this requests page 3. The loading
			// flag blocks repeat calls until onPostExecute resets it.
			loading = true;
			pageIndex++;
			new InitTask(this, pageIndex).execute();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (allItems != null) {
			// Rows are offset by one from allItems, so position 1 returns the first customer; the
			// same offset is why page-1 results select row 1.
			String customerResult =allItems.get(position - 1).getShortName();
			int customerIdResult =allItems.get(position - 1).getId();
			Intent intent = new Intent();
			intent.putExtra("customer_name", customerResult);
			intent.putExtra("customerid", customerIdResult);
			// Result code 100 carries the short name under customer_name and the numeric id under
			// customerid.
			activity.setResult(100, intent);
			activity.finish();
			activity.overridePendingTransition(R.anim.mitbbs_animation_hold,
					R.anim.mitbbs_animation_close);
		}
	}
	

	
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
			pageIndex = 1;
			// Resetting nowTime and pageIndex starts every search from the first page. Each text
			// change fires a new request, and empty text clears the filter.
			nowTime="";
			if(s.toString().length()>0){
				keyword = s.toString();
				new InitTask(ChooseCustomerFragment.this, pageIndex).execute();
			}else{
				keyword = null;
				new InitTask(ChooseCustomerFragment.this, pageIndex).execute();
			}
		}
	};

	static class InitTask extends AsyncTask<Object, Object, Object> {
		final ChooseCustomerFragment fragment;
		private int page;
		private boolean loading = false;

		public InitTask(ChooseCustomerFragment fragment, int page) {
			super();
			this.fragment = fragment;
			this.page = page;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset before each load so that only an IOException in this run brings up the
			// network-error dialog.
			fragment.errorState = 0;
			fragment.showProgress(0);
		}

		@Override
		protected Object doInBackground(Object... args) {
			return loadPage();
		}
		
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		protected void onPostExecute(Object object) {
			
			Group<Archives> pageItems = (Group<Archives>)object;
			super.onPostExecute(pageItems);
			// All UI updates are skipped if the activity is finishing when the result arrives.
			if(!fragment.activity.isFinishing()){
				// loading is cleared after success and after failure alike, so a failed load-more
				// can be retried.
				fragment.loading = false;
				fragment.dismissProgress();
				if(pageItems != null && page == 1){
					// A non-null first page replaces earlier results; a failed refresh keeps the
					// old list.
					fragment.allItems.clear();
					fragment.adapter.notifyDataSetChanged();
				}
				if(pageItems != null && pageItems.size() > 0){
					ChooseCustomerFragment.hideNothing();
					fragment.allItems.addAll(pageItems);
					fragment.adapter.setItems(fragment.allItems);
					fragment.adapter.notifyDataSetChanged();
					fragment.onDataLoaded(pageItems, fragment.allItems.size(), fragment.pageIndex);
				} else if (null==pageItems) {
					// A failed later page rolls pageIndex back only if no newer load has changed
					// it, so the next load-more asks for the same page again. For example, a
					// failure on page 3 returns pageIndex to 2.
					if (page > 1 && fragment.pageIndex == page) {
						fragment.pageIndex--;
					}
					// loadPage sets errorState to 3 only on an IOException; every other failure
					// shows the generic message.
					if(fragment.errorState == 3){
						//联网异常
						MyDialog.ShowDialog(fragment.activity, fragment.activity.findViewById(R.id.display_view),fragment.getString(R.string.common_msg_time3));
						fragment.listView.onRefreshComplete();
						return;
					}else{
						//失败
						MyDialog.ShowDialog(fragment.activity,fragment.activity.findViewById(R.id.display_view), "加载失败");
						fragment.listView.onRefreshComplete();
						return;
					}
				}else if(pageItems.size()==0 && fragment.allItems!=null && fragment.allItems.size()==0){
					// The empty-list title appears only when the request succeeded with no rows
					// and nothing was held before.
					fragment.setTitle(R.string.choose_customer_empty);
				}

				if (page == 1 && pageItems.size() > 0) {
					fragment.listView.setSelection(1);
				}
				fragment.listView.onRefreshComplete();
			}
		}
		/**
		 * Runs on the background thread. Only returncode 1000 parses a new page; any other code
		 * returns null. Every exception returns null.
		 */
		private Group<Archives> loadPage(){
			ApiClient client = fragment.app.getApiClient();
			try {
			String message = client.getCustomerList(fragment.userId,fragment.companyId,fragment.nowTime,page,fragment.pageSize,fragment.keyword);
			JSONObject jsonObject = new JSONObject(message);
			Group<Archives> items = null;
			// Any returncode other than 1000 leaves items null, which onPostExecute treats as a
			// failure.
			if(jsonObject.getInt("returncode")==1000){
				JSONArray contents = jsonObject.getJSONArray("contents");
				items = VisitArchivesParser.parseGroup(contents);
				// total arrives as text and is parsed into the group's message count, which paging
				// later compares against the number of items held.
				if (jsonObject.has("total")) {
					items.setMsgCount(Integer.parseInt(jsonObject
							.getString("total")));
				}
			}
			return items;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ApiCredentialsException e) {
				e.printStackTrace();
			} catch (ApiParseException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				fragment.errorState =3;
				e.printStackTrace();
			}
			return null;
			
		}
	}

	static class MyAdapter extends BaseAdapter{
		LayoutInflater inflater;
		Group<Archives> items;
		final ChooseCustomerFragment fragment;
		
		@Override
		public Object getItem(int position) {
			return getCount() > 0 ? items.get(position) : null;
		}
		
		public MyAdapter(ChooseCustomerFragment fragment, Context context) {
			super();
			this.fragment = fragment;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public final void setItems(Group<Archives> list){
			items = list;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder(this);
				// Each row is inflated once and then reused through the ViewHolder tag, so later
				// calls only rebind the title and icon.
				convertView = inflater.inflate(R.layout.activity_customer_loading, null);
				convertView.setBackgroundResource(Skin.listItemBackground);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.selectedIcon = (ImageView)convertView.findViewById(R.id.selected_icon);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			
			Archives customer = items.get(position);
			// The short name passes through Html.fromHtml, so any markup in it is rendered instead
			// of shown as text.
			holder.title.setText(Html.fromHtml(customer.getShortName().toString()));
			// The icon is shown when the short name equals customerId and is not empty. Visibility
			// is set on both branches because a recycled row keeps its earlier state.
			if (customer.getShortName().equals(fragment.customerId)&& !customer.getShortName().equals("")) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			}else{
				holder.selectedIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		static class ViewHolder {
			TextView  title;//标题
			ImageView selectedIcon;// 是否选中
			final MyAdapter adapter;
			ViewHolder(MyAdapter adapter) {
				super();
				this.adapter = adapter;
			}
			
		}
		
	}
	
}
