/*
 * Shows the inbox of the address in EmailData.firstAddress from the local database and tops it up
 * from the mail server in the background. ReceiveTask asks EmailDBOperation for the newest or
 * oldest stored date, lets ReceiveEmail2 fetch and store mail around that date, then rereads the
 * whole stored list, which showList hands to MyAdapter. The receiving flag lets only one fetch run
 * at a time, whether it was started by pull-down or by reaching the end of the list. Opening a
 * mail marks it read both in the database and on the row object.
 */
package cn.oa.android.app.email;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.api.types.EmailInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyListView;
import cn.oa.android.app.widget.Skin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收件箱：列出ReceiveEmail2收取并存入emailreceive2的邮件。下拉收取新邮件，滑到底部收取更早的邮件；
 * 详情界面删除后（结果100）重新读取列表。
 */
public class EmailReceiveActivity extends BaseActivity {
	MyListView listView;
	List<EmailInfo> emailList = new ArrayList<EmailInfo>();
	MyAdapter adapter;
	LayoutInflater inflater;
	EmailAddressInfo addressInfo;
	EmailDBOperation dbOperation;
	ReceiveEmail2 receiver;
	MainApp mainApp;
	/**
	 * Set by receive and cleared in onPostExecute on the UI thread; a trigger that arrives while a
	 * fetch runs is dropped, not queued.
	 */
	boolean receiving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_receive);
		((LinearLayout) findViewById(R.id.mainlayout)).setBackgroundColor(Skin.mainBackgroundColor);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// May be null when no address is set up; then the list stays empty and receive returns at
		// once.
		addressInfo = EmailData.firstAddress;
		dbOperation = new EmailDBOperation(this);
		receiver = new ReceiveEmail2();
		mainApp = (MainApp) getApplication();
		listView = (MyListView) findViewById(R.id.receiveLV);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				receive(false);
			}
		});
		listView.setOnLastItemVisibleListener(new MyListView.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				receive(true);
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头是下拉刷新的视图
				EmailInfo email = (EmailInfo) parent.getItemAtPosition(position);
				if (email == null) {
					return;
				}
				dbOperation.markReceivedAsRead(mainApp.getUserNo(), email, addressInfo.getAdress());
				// Updating the row object as well lets the icon change to read when the list
				// redraws, without rereading the database.
				email.setIsnew(false);
				Intent intent = new Intent(EmailReceiveActivity.this, EmailDetialActivity.class);
				intent.putExtra("id", email.getEmailId());
				intent.putExtra("action", 1);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		if (addressInfo != null) {
			// Stored mail shows at once; the refresh indicator is then shown while newer mail is
			// fetched.
			showList(dbOperation.getReceived(mainApp.getUserNo(), addressInfo.getAdress()));
			listView.setRefreshing();
			receive(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 100) {
			// addressInfo is set here: a detail screen can only be opened from a row, and rows
			// exist only when an address was loaded.
			showList(dbOperation.getReceived(mainApp.getUserNo(), addressInfo.getAdress()));
		}
	}

	final void showList(List<EmailInfo> list) {
		emailList = list;
		adapter.notifyDataSetChanged();
	}

	/**
	 * older为false时收取本地最新一封之后的邮件，为true时收取本地最早一封之前的10封；本地没有邮件时收取最近的10封。
	 */
	final void receive(boolean older) {
		if (addressInfo == null || receiving) {
			return;
		}
		receiving = true;
		new ReceiveTask(older).execute();
	}

	class ReceiveTask extends AsyncTask<Void, Void, List<EmailInfo>> {
		boolean older;

		ReceiveTask(boolean older) {
			this.older = older;
		}

		@Override
		protected List<EmailInfo> doInBackground(Void... params) {
			int userNo = mainApp.getUserNo();
			String address = addressInfo.getAdress();
			String date = older ? dbOperation.getEarliestReceivedDate(userNo, address)
					: dbOperation.getLatestReceivedDate(userNo, address);
			// An empty date means nothing is stored yet; the fetch then switches to older mode
			// with the current time, in the two-digit-year format, as the bound, so it takes the
			// ten most recent mails.
			if (date.equals("")) {
				older = true;
				date = new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date());
			}
			if (older) {
				receiver.receiveOlderMails(addressInfo, date, 10, dbOperation, userNo);
			} else {
				receiver.receiveNewMails(addressInfo, date, dbOperation, userNo);
			}
			// The whole stored list is reread, however many mails were fetched.
			return dbOperation.getReceived(userNo, address);
		}

		@Override
		protected void onPostExecute(List<EmailInfo> result) {
			// Cleared before the list updates, so the next pull-down or end-of-list event can
			// start a fetch.
			receiving = false;
			showList(result);
			listView.refreshComplete();
		}
	}

	class MyAdapter extends BaseAdapter {
		public int getCount() {
			return emailList.size();
		}

		public Object getItem(int position) {
			return emailList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.inbox_listitem, null);
				convertView.setBackgroundResource(Skin.listItemBackground);
			}
			EmailInfo email = emailList.get(position);
			// The name before "<" is shown: "X <y>" shows "X "; when "<" is missing or comes
			// first, the whole sender shows.
			String from = email.getSentfrom();
			((TextView) convertView.findViewById(R.id.item_title)).setText(from.indexOf("<") > 0 ? from.substring(0, from.indexOf("<")) : from);
			TextView dateView = (TextView) convertView.findViewById(R.id.item_time);
			dateView.setText(email.getDate());
			dateView.setTextSize(Skin.dateTextSize);
			dateView.setTextColor(Skin.dateTextColor);
			((TextView) convertView.findViewById(R.id.item_content)).setText(email.getTitle());
			convertView.findViewById(R.id.attachIV).setVisibility(email.isIscontainatt() ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.checkBox).setVisibility(View.GONE);
			((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(email.isIsnew() ? R.drawable.receiver_big1 : R.drawable.receiver_big);
			return convertView;
		}
	}
}
