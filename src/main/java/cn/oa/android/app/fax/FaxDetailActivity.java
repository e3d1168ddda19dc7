/*
 * Shows one fax and its attachments, selected by the faxid and action extras of the launching
 * intent. onCreate binds the views, configures the header and list, and then starts the load task,
 * which fills the views and may start the attachment task. Both helper tasks and the listeners
 * read and write this activity's package-private fields directly. The action value steers the
 * screen: 0 enables replying and the .pdf renaming in the adapter, 1 marks the fax read in the
 * local cache, and any non-zero value shows the receiver instead of the sender.
 */
package cn.oa.android.app.fax;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.FaxInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.LoadFileFromIntenet;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.Cache_DatabaseOpenHelper;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class FaxDetailActivity extends BaseTransparetActivity {
	
	FaxInfo faxInfo;
	
	TextView titleView,senderView,createTimeView ,senderLabel;
	private RelativeLayout attachmentLayout;
	
	int faxId;
	int action;
	MainApp app;
	Group<FaxInfo> faxInfos;
	ProgressDialog progressDialog;
	ListView listView ;
	FaxDetailActivity$MyAdapter adapter ;
	Group<AttachmentInfo> attachments ;
	String sender,receiver;
	private Cache_DatabaseOpenHelper cacheHelper;
	private LinearLayout infoLayout;
	private DetailHeadView headView;
	LoadFileFromIntenet fileLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The analytics probe is called only above SDK level 7, here and in onResume and onPause.
		 if (android.os.Build.VERSION.SDK_INT > 7){
	           MobileProbe.onCreate(this);
	       }
		setContentView(R.layout.fax_detail_activity);
		
		
		 app = (MainApp) this.getApplication();
		faxInfos = new Group<FaxInfo>();
		// A missing extra gives 0 for both the fax id and the action.
		faxId = getIntent().getIntExtra("faxid", 0);
		action = getIntent().getIntExtra("action", 0);
		
		((LinearLayout)findViewById(R.id.faxDetailLayout)).setBackgroundDrawable(Skin.pageBackground);
		
		headView = (DetailHeadView) findViewById(R.id.head);
		headView.setRightText("查看传真");
		if(action == 0){
			headView.setReplyText("回复");
			headView.setCommentClickListener(new ReplyClickListener(FaxDetailActivity.this));
		}else{
			headView.hideCommentLayout();
		}
		// This permission check runs after the action check, so without create permission the
		// reply area is hidden even when action is 0.
		if(!UserPermission.hasCreatePermission(this,AppModule.Module.FAX)){//权限控制
			headView.hideCommentLayout();
		}
		if(action==1){
			// Marks the fax read with the flag "1" and closes the cache right away.
			cacheHelper = new Cache_DatabaseOpenHelper(FaxDetailActivity.this);
					cacheHelper.open();
					cacheHelper.markFaxRead(app.getUserNo(), app.getEnterpriseNo(), faxId,"1");
					cacheHelper.close();
		}	
		
			//初始化信息
			titleView = (TextView)findViewById(R.id.fax_detail_title);
			senderView = (TextView)findViewById(R.id.attachmentReceiverTextView);
			senderLabel =((TextView)findViewById(R.id.faxSenderLabel));
			createTimeView =  (TextView)findViewById(R.id.fax_create_time);
			
			listView =  (ListView)findViewById(R.id.faxAttachmentListView);
			listView.setDivider(getResources().getDrawable(Skin.dividerDrawable));
			listView.setDividerHeight(UiUtil.dip2px(this, 2));
			attachmentLayout =  (RelativeLayout)findViewById(R.id.faxAttachmentLayout);
			attachmentLayout.setBackgroundResource(Skin.blockBackground);
			attachmentLayout.setPadding(10, 10, 10, 10);
			
			// Tapping an attachment row opens the download/open dialog; rows exist only after the
			// attachment task sets an adapter.
			listView.setOnItemClickListener(new AttachmentItemClickListener(FaxDetailActivity.this));
			
			infoLayout = (LinearLayout) findViewById(R.id.faxInfoLayout);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			int padding = Skin.margin;
			params.setMargins(padding, padding, padding, padding);
			infoLayout.setLayoutParams(params);
			
			new FaxDetailActivity$loadFaxInfo(this).execute();
			
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		 if (android.os.Build.VERSION.SDK_INT > 7){
			   MobileProbe.onResume(this);
	       }
		// Mode 1 is the mode set by the dialog's open choice; when the activity resumes, that
		// loader's file is deleted and its notification is cancelled.
		if (fileLoader != null && fileLoader.getDownloadType() == 1) {
			fileLoader.deleteFile();
			fileLoader.cancelNotification();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		 if (android.os.Build.VERSION.SDK_INT > 7){
			   MobileProbe.onPause(this);
	       }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//处理返回键
		// Back finishes the activity with the slide-right transition and consumes the key; other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out); 
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
