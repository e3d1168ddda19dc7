/*
 * Lets the user pick one or more meeting rooms from the list passed in the intent and hands the
 * picks back to the calling screen. Rooms named in the comma-separated "selectedAddress" extra
 * start out checked. Each tap flips the checked flag on the shared MeetingaddressInfo objects,
 * which the adapter reads to draw each row. Confirming, either from the header button or from the
 * dialog shown when leaving after a change, joins the checked names and ids with commas and
 * returns them with result code 1.
 */
package cn.oa.android.app.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.types.MeetingaddressInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyDialog.OnCancle_layListener;
import cn.oa.android.app.widget.MyDialog.OnComfirm_layListener;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;

public class MeetingPositionActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Set to true in onCreate and cleared on the first tap, so getView re-checks preselected rooms
	 * only until the user starts editing.
	 */
	boolean preselect = false;
	private DetailHeadView headView;
	
	MAdatpter adapter;
	String selectedAddress;
	ArrayList<MeetingaddressInfo> addresses;
	private MyDialog confirmDialog; 
	
	/**
	 * Set by any tap, even one that flips a room back, and decides whether leaving asks for
	 * confirmation first.
	 */
	boolean changed = false;
	
	String selectedRoomNames;
	String selectedRoomIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>7) MobileProbe.onCreate(this);
		
		/** 去除顶部标题栏*/ 
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meeting_room_picker);
		
		confirmDialog = new MyDialog();
		preselect=true;
		listView = (ListView)findViewById(R.id.room_list);
		
		headView = (DetailHeadView) findViewById(R.id.detail_head_bar);
		headView.clearReplyIcon();
		headView.setReplyText("确定");
		
		// When this extra is missing the list is null; the adapter then shows zero rows and the
		// header button finishes without setting a result.
		addresses = getIntent().getParcelableArrayListExtra("meetingaddressInfo");
		selectedAddress=getIntent().getStringExtra("selectedAddress");
		if(addresses!=null){
			for (MeetingaddressInfo address : addresses) {
				// Matching is by exact room name, so with selectedAddress "A,B" only rooms named
				// exactly "A" or "B" are checked.
				if(isPreselected(address.getRoomname())) address.checked=1;
			}
		}
		
		adapter = new MAdatpter(MeetingPositionActivity.this);
		listView.setAdapter(adapter);
		
		headView.setCommentClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no rooms, setResult is never called, so the caller sees the default
				// canceled result.
				if(addresses!=null&&addresses.size()>0){
					String selectedRoomNames="";
					for (int i = 0; i < addresses.size(); i++) {				
						if (addresses.get(i).checked==1) selectedRoomNames=selectedRoomNames+addresses.get(i).getRoomname()+",";
					}
					// Drops the trailing comma, e.g. rooms A and C checked gives "A,C," and then
					// "A,C"; with none checked the string stays empty.
					if(!"".equals(selectedRoomNames))  selectedRoomNames=selectedRoomNames.substring(0, selectedRoomNames.length()-1);
					
					
					MeetingPositionActivity.this.selectedRoomNames=selectedRoomNames;
					// Ids are collected in the same list order as the names, so the n-th id
					// belongs to the n-th name.
					MeetingPositionActivity.this.selectedRoomIds=getSelectedRoomIds();
					String roomname= MeetingPositionActivity.this.selectedRoomNames;
					String roomid=MeetingPositionActivity.this.selectedRoomIds;
					
					Intent data=new Intent();
					data.putExtra("roomname", roomname);
					data.putExtra("roomid",roomid);
					// The caller has to check for result code 1, not RESULT_OK.
					setResult(1, data);
				}
				finish();
			}
		});
		headView.setBackClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(changed){
					showConfirmDialog();
				}else{
					finish();
				}
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without clearing this, getView would re-check a preselected room on the next
				// redraw and undo the user's uncheck.
				preselect=false;
				
				changed=true;
				// The list position indexes addresses directly, because the adapter shows that
				// same list in the same order.
				if(addresses.get(position).checked==1){
					addresses.get(position).checked = 0;
				}else{
					addresses.get(position).checked = 1;
				}
				adapter.refresh();
			}
		});
		
	}
	
	
	
	/**
	 * Splits the comma-separated selection on each call; a null selection matches nothing.
	 */
	private boolean isPreselected(String roomname){
		if(selectedAddress==null) return false;
		for (String name : selectedAddress.split(",")) {
			if(name.equals(roomname)) return true;
		}
		return false;
	}
	
	/**
	 * Needs a non-null list; it is only called after a size check or after a tap, and a tap needs
	 * at least one row.
	 */
	final String getSelectedRoomIds(){
		String selectedRoomIds="";
		for (int i = 0; i < addresses.size(); i++) {				
			if (addresses.get(i).checked==1) selectedRoomIds=selectedRoomIds+addresses.get(i).getRoomid()+",";
		}
		if(!"".equals(selectedRoomIds))  selectedRoomIds=selectedRoomIds.substring(0, selectedRoomIds.length()-1);
		
		return selectedRoomIds;
	}
	
	
	/**
	 * Keeps a reference to the activity's own list, not a copy, so flags changed by the click
	 * listener show up after refresh calls notifyDataSetChanged.
	 */
	class MAdatpter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<MeetingaddressInfo> addresses;
		
		public MAdatpter(Context context) {
			super();
			
			this.context = context;
			this.addresses=MeetingPositionActivity.this.addresses;
			inflater=LayoutInflater.from(this.context);
		}
		
		public final void  refresh(){
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return addresses ==null?0:addresses.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder=null;
			// A new row is inflated only when none is recycled; its holder is stored as the tag so
			// that later calls skip findViewById.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = inflater.inflate(R.layout.task_type_item, null);
				holder.nameView=(TextView) convertView.findViewById(R.id.title);
				holder.checkBox=(CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder) convertView.getTag();
			}
			final MeetingaddressInfo address = addresses.get(position);

			holder.nameView.setText(address.getRoomname());
			
			// pre-check rooms that were already selected when the screen opened
			if(preselect&&isPreselected(address.getRoomname())){
				address.checked=1;
			}
			// Both branches set the background and the checkbox, because a recycled row still
			// carries the previous room's state.
			if (address.checked==1) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.checked_row_color));
				holder.checkBox.setChecked(true);
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.accent_color));
				holder.checkBox.setChecked(false);
			}
			

			return convertView;
		}
	}
	public static class ViewHolder {
		public TextView nameView;
		public CheckBox checkBox;
	}
	
	final void showConfirmDialog() {
		
		confirmDialog.showConfirm(this, "提示", "是否设置会议地点？", "确定", "取消");
		confirmDialog.setOnConfirmListener(new OnComfirm_layListener() {
			@Override
			public final void onConfirm() {				

				// Can only be reached after a tap, so the list is non-null here; the result is
				// built the same way as with the header button.
				if(addresses.size()>0){
					String selectedRoomNames="";
					for (int i = 0; i < addresses.size(); i++) {				
						if (addresses.get(i).checked==1) selectedRoomNames=selectedRoomNames+addresses.get(i).getRoomname()+",";
					}
					if(!"".equals(selectedRoomNames))  selectedRoomNames=selectedRoomNames.substring(0, selectedRoomNames.length()-1);
					
					
					MeetingPositionActivity.this.selectedRoomNames=selectedRoomNames;
					MeetingPositionActivity.this.selectedRoomIds=getSelectedRoomIds();
					String roomname= MeetingPositionActivity.this.selectedRoomNames;
					String roomid=MeetingPositionActivity.this.selectedRoomIds;
					
					Intent data=new Intent();
					data.putExtra("roomname", roomname);
					data.putExtra("roomid",roomid);
					setResult(1, data);
				}
				finish();
			}
		});
		confirmDialog.setOnCancelListener(new OnCancle_layListener() {
			@Override
			public final void onCancel() {				
				// Cancelling leaves without setting a result and plays the slide-out animation.
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT>7) MobileProbe.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT>7) MobileProbe.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the header back button: it asks only when something
		// changed and otherwise falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&&changed){
			showConfirmDialog();
			return true;
		} else
		return super.onKeyDown(keyCode, event);
	}
}
