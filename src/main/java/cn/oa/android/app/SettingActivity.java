/*
 * Builds the settings screen that opens the user's profile, enterprise, password, font,
 * update-check, feedback-mail, system-log, background-task, skin and logout pages, and lets the
 * user pick a custom screen background. onCreate binds every row and hides some by module
 * permission and client type, onResume refreshes the background-task badge, and onClick starts the
 * chosen screen. Results come back through onActivityResult, dispatched by request code. The
 * background flow spans both methods: a gallery pick (code 0) or camera shot (code 1) is sent to
 * the system crop screen (code 99), and the cropped file is stored as Base64 under "BGbase64" in
 * the "OASetting" preferences.
 */
package cn.oa.android.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.background.BackTaskActivity;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.email.EmailDBOperation;
import cn.oa.android.app.email.EmailData;
import cn.oa.android.app.email.EmailSettingActivity3;
import cn.oa.android.app.email.NewEmailActivity;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.register.InviteColActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.SkinSetting;
import cn.oa.android.util.PhoneTools;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Registers itself as the single click listener for every row, so onClick tells rows apart only by
 * view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Hidden in onCreate along with the head view's buttons, so the header shows only the title.
	 */
	private RelativeLayout hiddenLayout;
	private DetailHeadView headView;
	private TextView titleView;
	private FinalBitmap bitmapLoader;
	private MyDialog dialog;
	private ImageView avatarView;//头像视图
	private TextView userNameView;//用户名字视图
	private TextView serviceHoursView;//服务热线视图

	private LinearLayout enterpriseLayout;//企业菜单布局
	private TextView enterpriseLabel;//企业标签
	private TextView companyNameView;//企业名字视图
	private TextView switchEnterpriseView;//切换企业按钮
	
	private TextView passwordView;//修改密码
	private TextView checkUpdateView;//检查更新
	private TextView aboutView;//关于我们
	private TextView systemLogView;//系统日志
	
	
	private TextView emailView;//发件意见反馈
	private TextView inviteView;//邀请同事
	private TextView exitView;//退出登录
	private TextView downloadCountView;//后台任务数量
	private TextView settingLabelView;//设置标签

	
	private LinearLayout fontSettingLayout;//前端字体大小设置
	private LinearLayout backTaskLayout;//后台任务
	private TextView textSizeView;//显示前端字体
	/**
	 * Application object that supplies the current user, enterprise, module map, API URL and HTTP
	 * client.
	 */
	MainApp mainApp;
	
	/**
	 * File the crop screen is told to write to; set just before the crop intent starts and read
	 * back when code 99 returns RESULT_OK.
	 */
	private String cropOutputPath = "";
	String userAccount;
	
	/**
	 * Binds views, applies Skin colours and sizes, decides which rows are visible and attaches
	 * this activity as the listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe is only started when SDK_INT is above 7.
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onCreate(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		mainApp = (MainApp) getApplication();
		bitmapLoader = FinalBitmap.create(this);
		dialog = new MyDialog();
		findViewById(R.id.activity_setting).
		setBackgroundColor(getResources().getColor(Skin.backgroundColorRes));
		headView = (DetailHeadView) findViewById(R.id.headView);
		hiddenLayout = (RelativeLayout)findViewById(R.id.hiddenLayout);
		headView.hideButtons();
		hiddenLayout.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.titleView);

		headView.setTitleText("系统设置");
		titleView.setTextColor(Skin.titleTextColor);
		titleView.setTextSize(Skin.titleTextSize);
		avatarView = (ImageView)findViewById(R.id.avatarView);
		// Avatar URL comes from the API base URL and the user number; the same call is repeated
		// after the profile screen returns so the image reloads.
		String avatarPath = UserInfo.getAvatarUri(mainApp.getApiUrl(),mainApp.getUserInfo().getUserNo());
		bitmapLoader.display(avatarView, avatarPath);
		serviceHoursView = (TextView)findViewById(R.id.serviceHoursView);
		userNameView = (TextView)findViewById(R.id.userNameView);
		userNameView.setText(mainApp.getUserInfo().getUserName());
		enterpriseLayout = (LinearLayout)findViewById(R.id.enterpriseLayout);
		enterpriseLabel = (TextView) findViewById(R.id.enterpriseLabel);
		switchEnterpriseView = (TextView)findViewById(R.id.switchEnterpriseView);
		
		passwordView = (TextView)findViewById(R.id.passwordView);
		checkUpdateView = (TextView)findViewById(R.id.checkUpdateView);
		aboutView = (TextView)findViewById(R.id.aboutView);
		emailView = (TextView)findViewById(R.id.emailView);
		systemLogView = (TextView)findViewById(R.id.systemLogView);
		
		inviteView = (TextView)findViewById(R.id.inviteView);
		exitView = (TextView)findViewById(R.id.exitView);
		textSizeView = (TextView)findViewById(R.id.textSizeView);
		settingLabelView = (TextView)findViewById(R.id.settingLabelView);
		backTaskLayout = (LinearLayout)findViewById(R.id.backTaskLayout);
		downloadCountView = (TextView)findViewById(R.id.downloadCountView);


		
		companyNameView = (TextView)findViewById(R.id.companyNameView);
		// With no enterprise info the company label keeps its layout text.
		if(mainApp.getEnterpriseInfo()!=null)
			companyNameView.setText(mainApp.getEnterpriseInfo().getName());
		companyNameView.setTextColor(Skin.hintTextColor);
		companyNameView.setTextSize(12);
		fontSettingLayout = (LinearLayout)findViewById(R.id.fontSettingLayout);
		
		textSizeView.setTextColor(Skin.hintTextColor);
		textSizeView.setTextSize(Skin.hintTextSize);
		// MODE_PRIVATE opens the shared "OASetting" file privately. "小字体" is shown until a text
		// size has been saved.
		SharedPreferences prefs = getSharedPreferences("OASetting",MODE_PRIVATE);

		textSizeView.setText(	prefs.getString("textsize", "小字体"));
		
		// The invite row is hidden in both branches; only the service-hours row depends on the
		// SYSTEMLOG permission here.
		if(UserPermission.isModuleAvailable(this, AppModule.Module.SYSTEMLOG)){
			inviteView.setVisibility(View.GONE);
			serviceHoursView.setVisibility(View.VISIBLE);
		}else{
			inviteView.setVisibility(View.GONE);
			serviceHoursView.setVisibility(View.GONE);
		}
		// The system-log row is shown only when the module map holds the key "Syslog" and the
		// SYSTEMLOG permission also passes; a null map hides it.
		Map<String, String> dataMap = mainApp.getModules();
		boolean isShowSystemLog = false;
		if(dataMap!=null){
			if(dataMap.containsKey("Syslog")){
				if(UserPermission.isModuleAvailable(this, AppModule.Module.SYSTEMLOG)){
					isShowSystemLog  = true;
				}				
			}
		}	
		if(isShowSystemLog){
			systemLogView.setVisibility(View.VISIBLE);
		}else{
			systemLogView.setVisibility(View.GONE);
		}
		if(AppSettings.clientType==AppSettings.ClientType.PROFESSIONAL){
			inviteView.setVisibility(View.GONE);
		}
		// This client type also hides feedback mail and service hours, overriding the permission
		// check above.
		if (AppSettings.clientTypeOa == AppSettings.ClientType_OA.HUAXIANG_CLIENT_TYPE) {
			emailView.setVisibility(View.GONE);
			serviceHoursView.setVisibility(View.GONE);
		}
		avatarView.setOnClickListener(this);
		enterpriseLayout.setOnClickListener(this);
		switchEnterpriseView.setOnClickListener(this);
		passwordView.setOnClickListener(this);
		fontSettingLayout.setOnClickListener(this);
		checkUpdateView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		emailView.setOnClickListener(this);
		systemLogView.setOnClickListener(this);
		inviteView.setOnClickListener(this);
		exitView.setOnClickListener(this);
		serviceHoursView.setOnClickListener(this);
		backTaskLayout.setOnClickListener(this);
		findViewById(R.id.setting_skin_row).setOnClickListener(this);
		findViewById(R.id.setting_background_row).setOnClickListener(this);
	}
	
	/**
	 * Runs on every return to the screen, so the badge tracks tasks added or finished elsewhere.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		int taskCount = TaskService.getDownloadManager(getApplicationContext(), mainApp).getTaskCount();
		// Example: 3 queued tasks show "3"; with 0 the badge goes INVISIBLE, which keeps its space
		// in the layout, unlike GONE.
		if(taskCount>0){
			downloadCountView.setVisibility(View.VISIBLE);
			downloadCountView.setText(taskCount+"");
		}else{
			downloadCountView.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Does not call super and reports the key as unhandled, so the base Activity key handling is
	 * skipped for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Every navigation case pairs startActivity with overridePendingTransition so the slide
		// animation replaces the default one.
		case R.id.setting_skin_row://更换皮肤
			Intent skinIntent = new Intent();
			skinIntent.setClass(this, Skin_change1.class);
			startActivity(skinIntent);
			overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
			break;
		case R.id.avatarView://头像视图点击事件
			Bundle bundle = new Bundle();
			bundle.putInt("id", mainApp.getUserInfo().getUserNo());
			Intent profileIntent = new Intent(SettingActivity.this, ProfileActivity.class);
			profileIntent.putExtras(bundle);
			// Request code 106; when the profile screen returns result code 99, onActivityResult
			// redraws the avatar.
			startActivityForResult(profileIntent,106);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
			break;
		case R.id.enterpriseLayout:

			Intent intent = new Intent(SettingActivity.this, ChooseEnterpriseActivity.class);
			intent.putExtra("comefrom", "setting");
			startActivity(intent);
			overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
			
			break;
		case R.id.switchEnterpriseView:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.setAction(Intent.ACTION_MAIN);  
			// CLEAR_TOP removes activities above an existing login screen in the task; NO_HISTORY
			// keeps the login screen off the back stack once left.
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);  
			loginIntent.putExtra("comefrom", "setting");
			startActivity(loginIntent);
			overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
			break;
		case R.id.setting_background_row://选择背景图片
			// Item positions matter: 0 gallery, 1 camera, 2 restore default, 3 cancel, which falls
			// through every branch and only closes the dialog.
			CharSequence[] sequences = {"相册", "拍照", "还原默认", "取消"};
			new AlertDialog.Builder(this).setTitle("选择图片来源")
				.setItems(sequences, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Gallery pick uses request code 0; the chosen image URI comes back in
						// data.getData().
						if (which == 0) {
							Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
							pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
							pickIntent.setType("image/*");
							startActivityForResult(pickIntent, 0);
						} else if (which == 1) {
							// The capture is written to a temp file whose path is kept in
							// tempImagePath so onActivityResult can crop it, or delete it if the
							// capture is cancelled.
							Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							try {
								// If the temp file cannot be created, the error is only printed
								// and the camera is never opened.
								File tempOrgFile = File.createTempFile("temp_org", ".png");
								tempImagePath = tempOrgFile.getAbsolutePath();
								captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempOrgFile));
								startActivityForResult(captureIntent, 1);
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else if (which == 2) {
							//还原默认背景
							getSharedPreferences("OASetting", MODE_PRIVATE).edit().putString("BGbase64", "").commit();
							// Clears the stored Base64 background before reapplying, so the
							// default is shown.
							SkinSetting.setDefaultBg(SettingActivity.this);
						}
					}
				}).create().show();
			break;
		case R.id.passwordView:
			Intent passwordIntent = new Intent();
			passwordIntent.setClass(this, PassWordUpdate.class);
			startActivity(passwordIntent);
			overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
			break;
		case R.id.fontSettingLayout:
			Intent fontSettingIntent = new Intent(this, FrontSettingActivity.class);
			startActivityForResult(fontSettingIntent,11);
			overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
			break;
		case R.id.checkUpdateView://检查更新点击事件
			//使用api检查更新
			mainApp.getAfinalClient().checkUpgrade(PhoneTools.getVersionName(this), mainApp.getEnterpriseNo(),new HttpCallBack() {
				
				@Override
				public void onResult(Object result, boolean isError, String err) {
					// The callback may arrive after the screen is leaving; returning here avoids
					// showing a toast or starting an activity from a finishing activity.
					if (isFinishing()) {
						return;
					}
					if (isError) {
						System.out.println(" CheckUpdateTask isError:"+err);
					}else{
						ResultInfo r = (ResultInfo) result;	
						String downurl = "";
						// Null data and an empty string both mean no update: the user gets a toast
						// with the current version name; any other value is passed to
						// UpGradeActivity as "url".
						if(r.getData()!=null){
							downurl = r.getData().toString();
						}
						if(downurl.equals("")){
							String  versionstring = "（版本："+PhoneTools.getVersionName(SettingActivity.this) +"）";
							Toast.makeText(SettingActivity.this, "已经是最新版本了"+versionstring,
									Toast.LENGTH_LONG).show();
						}else{
							System.out.println(" CheckUpdateTask downurl:"+downurl);
							Intent intent = new Intent(SettingActivity.this,UpGradeActivity.class);
							intent.putExtra("url", downurl);		
							startActivity(intent);
						}
					}
				}
				
				// Transport failures are ignored, so the user gets no message.
				@Override
				public void onFailure() {
					
				}
			});
			break;
			
		case R.id.aboutView://关于我们
			startActivity(new Intent(this,AboutActivity.class));
			overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
			break;
		case R.id.emailView://邮件意见反馈点击事件
			EmailDBOperation op = new EmailDBOperation(SettingActivity.this);
			final List<EmailAddressInfo> myList;
			// Both branches load the configured sender addresses for the current user number.
			if (mainApp.getUserInfo()!=null) {
				myList = op.getAddresses(mainApp.getUserNo());
			}else{
				myList = op.getAddresses(mainApp.getUserNo());
			}
			
			// No address: offers to open the mail setup screen (request code 100), pre-filling the
			// user's email when it is known.
			if(myList.size() == 0){
				new AlertDialog.Builder(SettingActivity.this)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle("您还没有配置邮箱哦")
				.setMessage("现在去配置？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent settingIntent = new Intent(SettingActivity.this, EmailSettingActivity3.class);
						if (mainApp.getUserInfo()!=null && mainApp.getUserInfo().getEmail() != null) {
							settingIntent.putExtra("address",  mainApp.getUserInfo().getEmail());
						}
						startActivityForResult(settingIntent, 100);
						
					}
				})
				.setNegativeButton("取消", null).show();
			}else if(myList.size() != 1){
				// Two or more addresses: a single-choice list preselects index 0, e.g. three
				// accounts give three items.
				String[] items = new String[myList.size()];
				for(int i=0; i<items.length; i++){
					items[i] = myList.get(i).getAdress();
				}
				new AlertDialog.Builder(SettingActivity.this)
					.setTitle("请选择发件邮箱")
        			.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
        				 
	           			 public void onClick(DialogInterface dialogInterface, int which) {
	           				 // The chosen address is handed to the compose screen through the
	           				 // static EmailData.firstAddress, not through the intent.
	           				 EmailData.firstAddress = myList.get(which);
		           			 Intent intent = new Intent(SettingActivity.this, NewEmailActivity.class);
		           		     intent.putExtra("feedback", true);
		           		     startActivityForResult(intent, 99);
		           			 overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
		           			 dialogInterface.dismiss();
	           			 }
	           	  }).show();
			}else{
				// Exactly one address skips the chooser and composes from it directly.
				EmailData.firstAddress = myList.get(0);
				Intent emailIntent = new Intent(SettingActivity.this, NewEmailActivity.class);
			    emailIntent.putExtra("feedback", true);
			    startActivityForResult(emailIntent, 99);
			    overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
			}
			overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
			break;
		case R.id.systemLogView://系统日志点击事件
			startActivity(new Intent(this,SystemLogActivity.class));
			overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
			break;
		case R.id.inviteView://邀请同事
			startActivity(new Intent(this,InviteColActivity.class));
			overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
			break;
		case R.id.backTaskLayout:
			Intent backTaskIntent = new Intent(SettingActivity.this,BackTaskActivity.class);
			startActivity(backTaskIntent);
			overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
			break;
		case R.id.exitView://退出登录点击事件
			//提示对话框
			new AlertDialog.Builder(SettingActivity.this)
										  .setTitle("退出登录")
										  .setMessage("确认要退出?\n")
										  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												//修改标志位
												LoginConfig.setOnline(SettingActivity.this, false);
												// Runs only after confirmation: marks the user
												// offline, returns to the login screen, stops
												// SystemMessageService and finishes this screen.
												Intent intentLogin = new Intent(SettingActivity.this,LoginActivity.class);
												intentLogin.setAction(Intent.ACTION_MAIN);  
									        	intentLogin.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
													Intent.FLAG_ACTIVITY_CLEAR_TOP |
													Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
												startActivity(intentLogin); 
												overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
												Toast.makeText(SettingActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
												stopService(new Intent(getApplicationContext(),SystemMessageService.class));
												finish();
											}
										})
										  .setNegativeButton("取消", null).show();
			break;
		case R.id.serviceHoursView://服务热线
			dialog.showDialog(this, "客服工作时间", "1.正常工作日周一至周五\n" +
					   "2.工作时间8:30-18:00\n" +
					   "3.其他时段拨打,有可能不能及时接听,请谅解", "拨打");
			dialog.setOnConfirmListener(new MyDialog.OnComfirm_layListener() {
				
				@Override
				public void onConfirm() {
					// ACTION_CALL dials at once instead of opening the dialer.
					Intent phoneIntent = new Intent(
							android.content.Intent.ACTION_CALL,
							android.net.Uri.parse("tel:" + "4000000000"));
					startActivity(phoneIntent);
				}
			});
			break;
		}
	}
	/**
	 * Handles results by request code: 106 profile, 0 gallery, 1 camera, 99 crop; font changes are
	 * matched on result code 11 alone, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==106 && resultCode==99){
			String avatarPath = UserInfo.getAvatarUri(mainApp.getApiUrl(),mainApp.getUserInfo().getUserNo());
			bitmapLoader.display(avatarView, avatarPath);
		}
		// After the font screen returns 11, the label is reread from preferences and each row gets
		// the new Skin.itemTextSize.
		if(resultCode==11){
			SharedPreferences prefs = getSharedPreferences("OASetting",MODE_PRIVATE);
			textSizeView.setText(	prefs.getString("textsize", "小字体"));
			userNameView.setTextSize(Skin.itemTextSize);
			enterpriseLabel.setTextSize(Skin.itemTextSize);
			switchEnterpriseView.setTextSize(Skin.itemTextSize);
			passwordView.setTextSize(Skin.itemTextSize);
			checkUpdateView.setTextSize(Skin.itemTextSize);
			aboutView.setTextSize(Skin.itemTextSize);
			emailView.setTextSize(Skin.itemTextSize);
			systemLogView.setTextSize(Skin.itemTextSize);
			settingLabelView.setTextSize(Skin.itemTextSize);
			inviteView.setTextSize(Skin.itemTextSize);
			exitView.setTextSize(Skin.itemTextSize);
			switchEnterpriseView.setTextSize(Skin.itemTextSize);
			serviceHoursView.setTextSize(Skin.itemTextSize);
		}
		
				
		
		// A cancelled or failed capture leaves only the temp file, which is deleted.
		if(requestCode==1 && resultCode!=RESULT_OK){
			new File(tempImagePath).delete();
		}else if(requestCode==1){
			try {
				// The crop is sized to the screen, e.g. a 720x1280 display asks for a 720:1280 box
				// and a 720x1280 output.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				
				// A fresh crop output file per run; its path goes into cropOutputPath for the
				// code-99 step.
				File tempCutFile = File.createTempFile("temp_cut", ".jpeg");
				cropOutputPath = tempCutFile.getAbsolutePath();
				Uri photoUri = Uri.fromFile(new File(tempImagePath));
				Intent intent = new Intent("com.android.camera.action.CROP");
			    intent.setDataAndType(photoUri, "image/*");
			    intent.putExtra("crop", "true");
			    intent.putExtra("aspectX", width);
			    intent.putExtra("aspectY", height);
			    intent.putExtra("outputX", width);
			    intent.putExtra("outputY", height);
			    // return-data is false, so the cropped image is read from the output file instead
			    // of the result intent.
			    intent.putExtra("return-data", false);
			    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempCutFile));
			    startActivityForResult(intent, 99);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode==0 && resultCode==RESULT_OK && data!=null){
			// Gallery result: the same crop request, using the picked URI as the source.
			try {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				File tempCutFile = File.createTempFile("temppath_cut", ".jpeg");
				cropOutputPath = tempCutFile.getAbsolutePath();
				Uri uri = data.getData();
				Intent intent = new Intent("com.android.camera.action.CROP");
			    intent.setDataAndType(uri, "image/*");
			    intent.putExtra("crop", "true");
			    intent.putExtra("aspectX", width);
			    intent.putExtra("aspectY", height);
			    intent.putExtra("outputX", width);
			    intent.putExtra("outputY", height);
			    intent.putExtra("return-data", false);
			    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempCutFile));
			    startActivityForResult(intent, 99);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs after a successful crop; a null bitmap, such as an unreadable file, changes
		// nothing.
		if(requestCode==99 && resultCode==RESULT_OK){
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size 2 halves each side, e.g. 1080x1920 decodes to 540x960, a quarter of the
			// pixels, keeping the Base64 string smaller.
			options.inSampleSize=2;
			Bitmap bitmap = BitmapFactory.decodeFile(cropOutputPath,options);
			if(bitmap!=null){
				// The bitmap is stored as Base64 text under "BGbase64", then recycled and both
				// temp files removed before the background is reapplied.
				String base64 = SkinSetting.getBitmapStrBase64(bitmap);
				SharedPreferences preferences = getSharedPreferences("OASetting",MODE_PRIVATE);
				preferences.edit().putString("BGbase64", base64).commit();
				bitmap.recycle();
				File orgFile = new File(tempImagePath);
				if(orgFile.exists()){
					orgFile.delete();
				}
				File cutFile = new File(cropOutputPath);
				if(cutFile.exists()){
					cutFile.delete();
				}
				SkinSetting.setDefaultBg(this);
			}
		}
	}
	/**
	 * Camera capture path, set in the background dialog and used to crop, then delete, the
	 * original photo.
	 */
	String tempImagePath = "";
}
