/*
 * Shows the mail sent from the first stored address and lets the user delete several of those
 * mails at once. loadData runs EmailDBOperation.getSent on an AsyncTask, which swaps in a new
 * emailList and creates or refreshes MyAdapter, and MyAdapter reads that list by position. The
 * list reloads when the detail screen returns result 100 or when onResume finds
 * EmailTabActivity.composeResultTab set to 1. The editMode and selectedIds fields are shared
 * state: the adapter reads them, DelChenkClick changes selectedIds, and updateDeleteButton shows
 * the selection count on the delete button.
 */
package cn.oa.android.app.email;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.api.types.EmailInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists mail sent from EmailData.firstAddress. The options menu switches to a batch-delete mode,
 * where rows show checkboxes and a popup at the bottom holds the delete and cancel buttons.
 */
public class EmailSendActivity extends BaseActivity {
	ListView listView;
	/**
	 * Replaced as a whole by each successful load; the adapter and the item-click handler both
	 * index into it by position.
	 */
	List<EmailInfo> emailList;
	MyAdapter adapter;
	LayoutInflater inflater;
	EmailAddressInfo addressInfo;
	EmailDBOperation dbOperation;
	MainApp mainApp;
	
	private PopupWindow popupWindow;
	private Button deleteButton;
	Button  cancelButton;
	
	/**
	 * Ids of the checked rows; it is recreated empty each time edit mode starts and after each
	 * confirmed deletion.
	 */
	ArrayList<String> selectedIds;
	/**
	 * Read by getView and the item-click handler to choose between checkbox rows and opening the
	 * detail screen.
	 */
	boolean editMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(android.os.Build.VERSION.SDK_INT>7){
			MobileProbe.onCreate(this);
		}
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.email_send);
		((LinearLayout)findViewById(R.id.mainlayout)).setBackgroundColor(Skin.mainBackgroundColor);
		listView = (ListView)findViewById(R.id.sentLV);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		addressInfo = EmailData.firstAddress;
		dbOperation = new EmailDBOperation(this);
		mainApp = (MainApp)getApplication();
		// With no first address nothing is loaded, so the list gets no adapter.
		if(addressInfo!=null){
			loadData();
		}
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(editMode){
					((CheckBox)view.findViewById(R.id.checkBox)).performClick();
				}else{
					EmailInfo email = emailList.get(position);
					Intent intent = new Intent(EmailSendActivity.this,EmailDetialActivity.class);
					intent.putExtra("id", email.getEmailId());
					intent.putExtra("action", 2);
					// Request code 100 is matched in onActivityResult, which reloads only when the
					// detail screen also returns result code 100.
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(android.os.Build.VERSION.SDK_INT>7){
			MobileProbe.onResume(this);
		}
		
	  	
		if(EmailTabActivity.composeResultTab==1){
			loadData();
			// The flag is reset after the reload so the next resume does not reload again.
			EmailTabActivity.composeResultTab = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(android.os.Build.VERSION.SDK_INT>7){
			MobileProbe.onPause(this);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==100 && resultCode==100){
			loadData();
		}
	}

	final void loadData(){
		new InitTask(this).execute();
	}
	
	static class InitTask extends AsyncTask {
		final EmailSendActivity activity;

		InitTask(EmailSendActivity activity) {
			this.activity = activity;
		}
		
		protected Object doInBackground(Object... params) {
			// Runs off the UI thread and queries by the current user number and the first
			// address's mail address.
			return activity.dbOperation.getSent(activity.mainApp.getUserNo(), activity.addressInfo.getAdress());
		}
		protected void onPostExecute(Object result) {
			List<EmailInfo> list = (List<EmailInfo>) result;
			super.onPostExecute(list);
			// A null result leaves the previous list and adapter as they were.
			if(list != null){
				activity.emailList = list;
				// The first load creates and attaches the adapter. Later loads only notify it,
				// because it reads activity.emailList directly.
				if(activity.adapter==null){
					activity.adapter = new MyAdapter(activity);
					activity.listView.setAdapter(activity.adapter);
					}
				else{
					activity.adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	static class MyAdapter extends BaseAdapter {
		final EmailSendActivity activity;

		MyAdapter(EmailSendActivity activity) {
			this.activity = activity;
		}
		
		public int getCount() {
			return activity.emailList.size();
		}
		/**
		 * Rows are reached by position into emailList, not through getItem or getItemId.
		 */
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			Listobject holder=null;
			// The row is inflated once and its child views are cached in the tag, so a recycled
			// row skips the findViewById lookups.
			if(convertView==null){
				holder = new Listobject(activity);
				convertView = activity.inflater.inflate(R.layout.inbox_listitem, null);
				convertView.setBackgroundResource(Skin.listItemBackground);
				holder.recipientView = (TextView) convertView.findViewById(R.id.item_title);
				holder.dateView = (TextView) convertView.findViewById(R.id.item_time);
				holder.titleView = (TextView) convertView.findViewById(R.id.item_content);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.attachIcon = (ImageView) convertView.findViewById(R.id.attachIV);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				convertView.setTag(holder);
			}else{
				holder = (Listobject) convertView.getTag();		
			}
			EmailInfo email = activity.emailList.get(position);
			
			holder.recipientView.setText(email.getSentto());
			holder.dateView.setText(email.getDate());
			holder.dateView.setTextSize(Skin.dateTextSize);
			holder.dateView.setTextColor(Skin.dateTextColor);
			holder.titleView.setText(email.getTitle());
			// The visibility is set in both branches because a recycled row keeps whatever state
			// it showed last.
			if(email.isIscontainatt()){
				holder.attachIcon.setVisibility(View.VISIBLE);
			}else{
				holder.attachIcon.setVisibility(View.GONE);
			}
			
			if(activity.editMode){//编辑模式。去掉前面图标显示checkbox
				holder.avatarView.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				// The checked state comes from selectedIds on every bind, because a recycled
				// checkbox still holds the previous row's state. A new listener binds this row's
				// id.
				if(activity.selectedIds.contains(email.getEmailId())){
					holder.checkBox.setChecked(true);
				}else{
					holder.checkBox.setChecked(false);
				}
				holder.checkBox.setOnClickListener(new DelChenkClick(activity, email.getEmailId()));
			}else{
				holder.avatarView.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
				if(email.isIsnew()){
					holder.avatarView.setImageResource(R.drawable.receiver_big1);
				}else{
					holder.avatarView.setImageResource(R.drawable.receiver_big);
				}
			}
			return convertView;
		}
	}

	static class DelChenkClick implements View.OnClickListener{
		final EmailSendActivity activity;
		String emailId;
		public DelChenkClick(EmailSendActivity activity, String emailId){
			this.activity = activity;
			this.emailId = emailId;
		}

		@Override
		public void onClick(View view) {
			// Creates the list lazily if edit mode has not yet set it up.
			if(activity.selectedIds==null){
				activity.selectedIds = new ArrayList<String>();
			}
			// By the time onClick runs, the checkbox has already toggled, so isChecked gives the
			// new state.
			if(((CheckBox)view).isChecked()){
				activity.selectedIds.add(emailId);
			}else{
				activity.selectedIds.remove(emailId);
			}
			activity.updateDeleteButton();
		}
	}
	
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Item id 0 is the id that onOptionsItemSelected checks for.
		menu.add(0, 0, 0, "批量删除");
		return super.onCreateOptionsMenu(menu);
	}
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Selecting the item while already in edit mode does nothing, so the current selection is
		// not wiped.
		if(item.getItemId()==0 && !editMode){
			editMode = true;
			if(adapter!=null)
				adapter.notifyDataSetChanged();
			selectedIds = new ArrayList<String>();
			// The popup and its button listeners are built only once and then reused. The
			// listeners read the fields when clicked, so they see the current selection.
			if(popupWindow==null){
				View popupView = inflater.inflate(R.layout.deletemail, null);
				popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				popupView.setBackgroundResource(Skin.popupBackground);
				
				deleteButton = (Button)popupView.findViewById(R.id.deleteBtn);
				cancelButton = (Button)popupView.findViewById(R.id.cancelBtn);
				deleteButton.setBackgroundResource(Skin.deleteButtonBackground);
				cancelButton.setBackgroundResource(Skin.cancelButtonBackground);
				deleteButton.setText("删除");
				cancelButton.setText("取消");
				cancelButton.setOnTouchListener(new OnTouchListener(){
					public boolean onTouch(View v, MotionEvent event) {
						  int action = event.getAction();  
						  if(action == MotionEvent.ACTION_DOWN){
							  cancelButton.setBackgroundResource(Skin.cancelButtonPressedBackground);
						  }else if(action == MotionEvent.ACTION_UP){
							  cancelButton.setBackgroundResource(Skin.cancelButtonBackground);
						  }             
				          // Returning false lets the click still reach the OnClickListener below;
				          // this listener only swaps the pressed background.
				          return false;
					}
				});

				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty selection shows a toast instead of the confirmation dialog.
						if(selectedIds.size()==0){
							Toast.makeText(EmailSendActivity.this, "请先选择邮件", Toast.LENGTH_SHORT).show();
						}else{
							new AlertDialog.Builder(EmailSendActivity.this)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setTitle("确定要删除所选的邮件？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Each selected id is deleted for the current user and
										// address. Afterwards the selection is emptied, the list
										// reloads and the label goes back to the plain text, while
										// edit mode and the popup stay on.
										for(int i=0;i<selectedIds.size();i++){
											dbOperation.deleteSent(mainApp.getUserNo(), addressInfo.getAdress(), selectedIds.get(i));
										}
										selectedIds = new ArrayList<String>();
										loadData();
										updateDeleteButton();
									}
								})
								.setNegativeButton("取消", null)
								.show();
						}
					}
				});
				
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// selectedIds is not cleared here; it is replaced when edit mode starts
						// again.
						editMode = false;
						if(adapter!=null)
							adapter.notifyDataSetChanged();
						
						dismissPopup();
					}
				});
			}
			// Shown at the bottom of the main layout each time edit mode starts.
			popupWindow.showAtLocation((View) findViewById(R.id.mainlayout), Gravity.BOTTOM, 0, 0);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * popupWindow stays null until edit mode has been entered once.
	 */
	final void dismissPopup(){
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The popup is dismissed before the activity goes away so its window is not left attached.
		dismissPopup();
		super.onDestroy();
	}
	
	/**
	 * Needs selectedIds and deleteButton to be set up, which happens when edit mode starts.
	 * Example: 3 checked rows give "删除（3）", and 0 gives plain "删除".
	 */
	final void updateDeleteButton(){//同步删除ｂｕｔｔｏｎ上的显示
		int count = selectedIds.size();
		if(count==0){
			deleteButton.setText("删除");
		}else{
			deleteButton.setText("删除（"+count+"）");
		}
	}

	/**
	 * Holds the cached child views of one row; it is stored as that row's tag.
	 */
	public static final class Listobject {
		public ImageView avatarView;
		public TextView recipientView;
		public TextView dateView;
		public TextView titleView;
		public ImageView attachIcon;
		public CheckBox checkBox;
		final EmailSendActivity activity;

		public Listobject(EmailSendActivity activity) {
			this.activity = activity;
		}

	}
}
