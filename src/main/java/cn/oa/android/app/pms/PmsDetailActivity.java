/*
 * Detail screen for one internal mail, including the interactive nodes it may carry: votes,
 * notices, requests, countersigns and opinion collection. onCreate reads the mail id and box mode
 * from the intent, binds views, and loadDetail fetches the mail. PmsDetailActivity$3 fills the
 * views and calls addCards, which parses the detail JSON and hands each node to addVoteCard,
 * addSignCard or addOpinionCard. Click handlers write the shared submitValue and voteSelections
 * and post through SubmitResult, and a RefreshTask then redraws only the affected card. The more
 * panel offers recall, forward, label management and delete, and onActivityResult maps child
 * result codes to this screen's own result.
 */
package cn.oa.android.app.pms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.PmsInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.FlowLayout;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.DetailContentView;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.DetailTitleTextView;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MorePanelView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyReaderLayout;
import cn.oa.android.app.widget.MyTextView;
import cn.oa.android.app.widget.NewBottomLay;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 邮件详细信息类
 * 
 * 这里的邮件包括一般的邮件及问卷调查
 * 
 */
public class PmsDetailActivity extends BaseTransparetActivity {
	
	/**
	 * Mail id from the intent extra "id", default 0; sent with every request and passed to the
	 * edit and label screens.
	 */
	int pmsId;
	/**消息的来源模式<br/>0代表收件箱 1代表发件箱 其他为草稿箱*/
	int pmsMode = 0;	//pms模式，收件箱、发件箱、草稿箱
	
	/**
	 * Logged-in user number, compared with the mail's author in PmsDetailActivity$3 to set
	 * isSender.
	 */
	int currentUserNo;
	
	/**
	 * 1 when the current user wrote the mail, else 0; set before addCards runs, and read by every
	 * card builder to choose between the sender's and a recipient's view.
	 */
	int isSender;
	
	/**
	 * Starts true; clearUnread sets it false. The card builders treat false like an already
	 * handled node and lock their submit controls.
	 */
	boolean unread = true;
	
	/**
	 * Parsed from the mail's commentcount string and shown in the header.
	 */
	int commentCount;
	
	/**判断标签是否变化*/
	private boolean labelsChanged = false;
	
	/**题目选项的选择情况*/
	HashMap<String, ArrayList<String>> voteSelections;
	
	/**
	 * A new panel is built on every showPopupWindow call; panel actions and onRestart dismiss it.
	 */
	MorePanelView morePanel;
	
	/**
	 * Value of the submission in progress, shared by all cards: click handlers write it and
	 * SubmitResult.submit reads it.
	 */
	String submitValue;
	/**
	 * Shared confirmation dialog; showTranspondDialog swaps in a new instance, which later
	 * confirmations then reuse.
	 */
	MyDialog dialog;
	
	/**
	 * Recipient list string from the mail; besides feeding the readers layout it is searched for
	 * the current user number to decide on clearUnread.
	 */
	String readUsers;
	
	/**
	 * CC user list string; an empty value hides the CC readers section.
	 */
	String ccUsers;
	
	Context context;
	
	HeadImageView avatarView;
	
	TextView authorView;
	
	DetailTitleTextView titleView;
	
	DetailContentView contentView;
	
	MyReaderLayout readersLayout;
	
	MyReaderLayout ccReadersLayout;
	
	TextView attachmentsLabel;
	
	LinearLayout attachmentLayout;
	
	/**
	 * Holds one card per built node, in the order the nodes are built; a card's index here is what
	 * a RefreshTask replaces.
	 */
	LinearLayout cardContainer;
	
	/**
	 * Set only when a non-empty attachment list was loaded; forwarded to the editor as attList.
	 */
	Group<AttachmentInfo> attachments;
	
	ScrollView scrollView;
	
	/**保存html格式的字符串*/
	Spanned htmlContent;
	
	/** 保存了替换了ImageSpan的新字符串*/
	SpannableStringBuilder richContent;
	
	/**
	 * Loads the author's avatar image into avatarView from the avatar URI.
	 */
	FinalBitmap bitmapLoader;
	
	private PopupWindow morePopup;
	
	/**
	 * The loaded mail; null until the first successful response, and read by edit, forward and
	 * recall.
	 */
	PmsInfo pmsInfo;
	
	/**
	 * Node index of the last multi-choice vote submitted from this screen; addVoteCard disables
	 * that node's checkboxes when it is redrawn. 99999 is the start value before any submission.
	 */
	int votedIndex = 99999;
	
	/**
	 * Repointed by addCards to the current card's hidden-result text before the card builders run,
	 * so each builder writes into its own card.
	 */
	TextView hiddenResultView;
	
	DetailHeadView headView;
	
	private Button bottomButton;
	
	private NewBottomLay bottomLayout;
	public FlowLayout labelLayout;//标签展示
	//展开
	TextView expandToggle;
	/**
	 * Section shown or hidden by PmsDetailActivity$2; PmsDetailActivity$3 hides it together with
	 * its toggle.
	 */
	LinearLayout expandContent;
	
	/**
	 * Views and fields are bound before loadDetail runs, because its callback writes into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The MobileProbe calls run only above API level 7; onResume and onPause use the same
		// check.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		
		setContentView(R.layout.setting_pms_detail);
		bitmapLoader = FinalBitmap.create(this);
		voteSelections = new HashMap<String, ArrayList<String>>();
		dialog = new MyDialog();
		
		// getExtras() is used without a null check, so the screen needs extras; a missing "action"
		// defaults to 0, the inbox mode.
		Bundle bundle = getIntent().getExtras();
		pmsId = bundle.getInt("id", 0);
		pmsMode = bundle.getInt("action", 0);
		
		context = this;
		currentUserNo = app.getUserNo();
		
		RelativeLayout detail_lay = (RelativeLayout) findViewById(R.id.detail_lay);
		detail_lay.setBackgroundColor(Skin.detailBgColor);
		
		bottomButton = (Button) findViewById(R.id.detail_add_root_topic);
		bottomButton.setBackgroundResource(Skin.addButtonBg);
		RelativeLayout bootton  = (RelativeLayout) super.findViewById(R.id.detail_bottom_lay);
		bottomLayout = (NewBottomLay) findViewById(R.id.detail_layout_new_topic);
		bootton.setBackgroundResource(Skin.bottomBarBg);
		
		labelLayout = (FlowLayout) findViewById(R.id.pmsdetail_labls_lay);
		
		// Both bottom-bar listeners are set in every mode; the bar itself is made visible only for
		// drafts below.
		bottomLayout.setRightListener(new PmsDetailActivity$setEditListen(this));
		bottomLayout.setLeftListener(new PmsDetailActivity$delPmsOnClickListener(this));
		
		avatarView = (HeadImageView) super.findViewById(R.id.message_headImage_box);
		avatarView.setImageBackground(R.drawable.default_avatar_applies);
		
		authorView =  (TextView) super.findViewById(R.id.message_writer);
		authorView.setTextColor(Skin.textColor);
		authorView.setTextSize(Skin.textSize);
		titleView = (DetailTitleTextView) super.findViewById(R.id.message_title);
		
		contentView = (DetailContentView) super.findViewById(R.id.pms_content_lay);
		
		attachmentsLabel = (TextView) super.findViewById(R.id.pms_attachment_lable);
		attachmentLayout = (LinearLayout) super.findViewById(R.id.pms_content_lay_attachment_contain);
		
		headView = (DetailHeadView) findViewById(R.id.detail_head_view);
		headView.setBackClickListener(new PmsDetailActivity$1(this));
		
		readersLayout = (MyReaderLayout) super.findViewById(R.id.pms_readers_container_lay);
		// Each readers layout gets its own target number, 0 for recipients and 1 for CC, with
		// module name "pms".
		readersLayout.setClickTarget(0, "pms");
		
		ccReadersLayout = (MyReaderLayout) super.findViewById(R.id.pms_ccreaders_container_lay);
		ccReadersLayout.setClickTarget(1, "pms");
		
		scrollView = (ScrollView) super.findViewById(R.id.ScrollView01);
		//底部栏的改动
		if(pmsMode == 1) {
			//发件箱模式
			headView.setRightTextRes(R.string.appmodule_inner_mail_send);
		} else if(pmsMode == 0){
			//收件箱模式
			headView.setRightTextRes(R.string.appmodule_inner_mail_recv);
		} else {
			//草稿箱
			headView.setRightTextRes(R.string.appmodule_inner_mail_draft);
			// Drafts call hideCommentLayout on the header, hide the edit button without create
			// permission for internal mail, hide detail_bottom_lay and show the draft bottom bar.
			headView.hideCommentLayout();
			if(!UserPermission.hasCreatePermission(this, AppModule.Module.INTERNAL_MAIL)){
				bottomLayout.hideRightButton();
			}
			bootton.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
		
		//展开事件
		expandToggle = (TextView) super.findViewById(R.id.title_container_extend_toggle);
		expandContent = (LinearLayout) super.findViewById(R.id.ll_detail_expand_content);
		expandToggle.setOnClickListener(new PmsDetailActivity$2(this));
		
		cardContainer = (LinearLayout) super.findViewById(R.id.pms_content_lay_card_container);
		//展示内容
		loadDetail();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT > 7)
			MobileProbe.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT > 7)
			MobileProbe.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/** 从服务器加载邮件详情 */
	private void loadDetail() {
		// Also called after labels change; the response is handled by PmsDetailActivity$3, which
		// fills every view.
		app.getAfinalClient().getPmsInfo(app.getUserNo(), app.getEnterpriseNo(), pmsId, new PmsDetailActivity$3(this));
	}
	
	/** 清除未读标记 */
	static void clearUnread(PmsDetailActivity activity) {
		// Only the in-memory flag changes; no request is sent.
		activity.unread = false;
	}
	
	/**
	 * 添加卡片节点
	 * itemIndex小于0时加载全部节点，否则只加载该节点；
	 * cardPosition小于0时追加卡片，否则替换该位置的卡片
	 * */
	static void addCards(PmsDetailActivity activity, PmsInfo pmsInfo, int cardPosition, int itemIndex) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		try {
			// pmsInfo.getDetail() must hold a JSON array; a parse or field error stops the loop in
			// the catch below, and cards already added stay.
			JSONArray jsonArray = new JSONArray(pmsInfo.getDetail());
			int startIndex;
			int endIndex;
			// Example: itemIndex -1 on a three-node array builds nodes 0, 1 and 2; itemIndex 1
			// builds node 1 only, and with cardPosition 2 it replaces the card at position 2.
			if(itemIndex < 0){
				startIndex = 0;
				endIndex = jsonArray.length();
			} else {
				startIndex = itemIndex;
				endIndex = itemIndex + 1; 
			}
			for (int i = startIndex; i < endIndex; i++ ) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if(jsonObject.has("type")){ //如果返回的JSON不包含type，则跳过这一节点。
					View voteContainer = inflater.inflate(R.layout.setting_pms_listitem_votecardcontainer, null); 
					TextView mTextView = (TextView) voteContainer.findViewById(R.id.tv_pms_card_type);	
					// Redirected before the card builders below run, because they write into
					// hiddenResultView.
					activity.hiddenResultView = (TextView) voteContainer.findViewById(R.id.tv_vote_hiddenresult);
					//卡片tv
					TextView mTextViewTitle = (TextView) voteContainer.findViewById(R.id.tv_pms_card_title);	
					//选项栏，每个节点的父控件，选项的盛放容器
					ViewGroup voteCardContainer = (LinearLayout) voteContainer.findViewById(R.id.ll_vote_card_container);	
					// Child count before this card is added; when appending it is the position the
					// card takes, and it goes to the click handlers so a refresh can replace that
					// card.
					int cardCount = activity.cardContainer.getChildCount();
					// voteid names the node for the server; it is also the voteSelections key and
					// the vote submit button's tag.
					String voteType = jsonObject.getString("voteid");
					String subVoteType = jsonObject.getString("type");
					
					// Types "0" to "4" select vote, notice, request, countersign and opinion
					// collection; any other type yields a card with only its title.
					if (subVoteType.equals("0")) {
						mTextView.setText("投票");
						mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detial_item_voteicon, 0, 0, 0);//动态添加节点图标
						// 投票组装
						activity.addVoteCard(jsonObject, voteType, voteCardContainer, cardCount , i);
					} else if (subVoteType.equals("1")) {
						mTextView.setText("知会");
						mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_item_knewicon_gray, 0, 0, 0);//动态添加节点图标
						// Notice nodes are built here: only the first option is used, and its
						// single button submits that option's voteid through PmsDetailActivity$5.
						try {
							LayoutInflater  mInflater = LayoutInflater.from(activity);
							int isReceiptUsers = 0;
							if(jsonObject.has("isreceiptusers")){
								isReceiptUsers = jsonObject.getInt("isreceiptusers");
							}
							// Without a data key, or with an empty option list, the notice card
							// gets no body.
							if (jsonObject.has("data")) {
								String data = jsonObject.getString("data");
								JSONObject jsonNode = new JSONObject(data);
								int isRead = 0;
								if(jsonNode.has("is_read")){
									isRead = jsonNode.getInt("is_read");
								}
								if (jsonNode.has("option")) {
									String vote = jsonNode.getString("option");
									JSONArray jsonArray2 = new JSONArray(vote);
									if(jsonArray2.length()>0){
										//根据json数据来加载view
										JSONObject jsonObject1= jsonArray2.getJSONObject(0);
										View voteChildContainer = mInflater.inflate(R.layout.setting_pms_listitem_votechildcheckcard, null);	
										Button express1 = (Button) voteChildContainer.findViewById(R.id.btn_vote_checkcard_express2); 
										express1.setTextSize(Skin.buttonTextSize);
										express1.setVisibility(View.VISIBLE);
										TextView personNumView1 = (TextView) voteChildContainer.findViewById(R.id.tv_readed_count2);
										personNumView1.setVisibility(View.VISIBLE);
										// is_read above 0 marks the notice as handled: the sender
										// sees the read count, a recipient gets an empty count
										// text with the confirm background instead.
										if(isRead > 0){
											LinearLayout vote_book_nonread = (LinearLayout) voteChildContainer.findViewById(R.id.ll_vote_book_nonread);
											//判断发件人与收件人的不同情况下的已读未读显示
											if(activity.isSender == 1){
												vote_book_nonread.setVisibility(View.GONE);
												if(jsonObject1.has("number")){
													personNumView1.setText(jsonObject1.getString("number") + "人已阅");
												}
											}else{
												vote_book_nonread.setVisibility(View.GONE);
												personNumView1.setText("");
												personNumView1.setBackgroundResource(R.drawable.common_round_confirm_24);
											}
										}else{
											//题目内容赋值
											if(jsonObject1.has("votename")){
												express1.setText(jsonObject1.getString("votename"));
												express1.setTextColor(Color.WHITE);
											}
											//人数情况
											if(jsonObject1.has("number")){
												personNumView1.setText(jsonObject1.getString("number") + "人已阅");
											}
												
											if(jsonObject1.has("voteid")){
												// A sender on a node without receipt users gets
												// neither button nor unread area.
												if(activity.isSender == 1&&isReceiptUsers==0){
													express1.setEnabled(false);
													express1.setVisibility(View.GONE);
													LinearLayout mLL = (LinearLayout) voteChildContainer.findViewById(R.id.ll_vote_book_nonread);
													mLL.setVisibility(View.GONE);
												}
												express1.setTag(jsonObject1.getString("voteid"));
												express1.setOnClickListener(new PmsDetailActivity$5(activity, voteType, cardCount, i, express1));
											}
										}
										// A recipient on a node without receipt users sees no
										// button and no count.
										if(isReceiptUsers==0&&activity.isSender==0){
											express1.setEnabled(false);
											express1.setVisibility(View.GONE);
											personNumView1.setVisibility(View.GONE);
											LinearLayout vote_book_nonread = (LinearLayout) voteChildContainer.findViewById(R.id.ll_vote_book_nonread);
											vote_book_nonread.setVisibility(View.GONE);
										}
										voteCardContainer.addView(voteChildContainer);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (subVoteType.equals("2")) {
						mTextView.setText("请示");
						mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_item_askicon, 0, 0, 0);//动态添加节点图标
						// 请示组装
						activity.addSignCard(jsonObject, voteType, voteCardContainer, cardCount , i);
					} else if (subVoteType.equals("3")) {
						mTextView.setText("会签");
						// 会签组装
						mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_item_askicon, 0, 0, 0);//动态添加节点图标
						activity.addSignCard(jsonObject, voteType, voteCardContainer, cardCount , i);
					} else if(subVoteType.equals("4")) {
						mTextView.setText("收集意见");
						mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_item_votegroup, 0, 0, 0);//动态添加节点图标
						activity.addOpinionCard(jsonObject, voteType, voteCardContainer, cardCount , i);
					}
					
					if(jsonObject.has("title")){
						mTextViewTitle.setText(jsonObject.getString("title"));
					}

					//是新建，还是replace
					if (cardPosition < 0) {
						activity.cardContainer.addView(voteContainer);
					} else {
						try {
							// removeViewAt shifts later cards down and addView at the same index
							// shifts them back, so other cards keep their positions.
							activity.cardContainer.removeViewAt(cardPosition);	
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						activity.cardContainer.addView(voteContainer, cardPosition);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加投票节点
	 * */
	final void addVoteCard(JSONObject node, String voteType,
			ViewGroup container, int cardCount , int index) {
		// Builds the vote body: one row per option with a percentage bar, a radio button when
		// maxvoteoption is 1 and checkboxes otherwise, and a submit button tagged with voteType.
		// showresult, isreceiptusers and isSender decide whether results are hidden; is_read and
		// unread decide whether voting is still open.
		try {
			LayoutInflater inflater = LayoutInflater.from(PmsDetailActivity.this);
			
			View voteCard = inflater.inflate(R.layout.setting_pms_card_vote, null);
			
			LinearLayout voteContainer = (LinearLayout) voteCard.findViewById(R.id.ll_card_vote_container);
			
			Button submitButton = (Button) voteCard.findViewById(R.id.btn_vote_submit);
			submitButton.setTag(voteType);
			submitButton.setBackgroundResource(R.drawable.common_button);
			int isShowResult = 0;
			int isReceiptUsers = 0;
			if(node.has("showresult")){
				isShowResult =  node.getInt("showresult");
			}
			if(node.has("isreceiptusers")){
				isReceiptUsers =  node.getInt("isreceiptusers");
			}
			// A recipient on a node with neither public results nor receipt users sees only the
			// hidden-result text; voteCard is not added in this branch.
			if(isShowResult==0&&isReceiptUsers==0&&isSender==0){
				hiddenResultView.setVisibility(View.VISIBLE);
				hiddenResultView.setText("该投票结果不公开");
				container.removeAllViews();
				container.addView(hiddenResultView);
			}else{
			if (node.has("data")) {
				String data = node.getString("data");
				JSONObject jsonNode = new JSONObject(data);
				// totaltimes is required: getInt throws when the key is missing, and the catch
				// ends this card without adding it.
				int totalTimes = jsonNode.getInt("totaltimes");
				// maxvoteoption defaults to 1, which selects the single-choice layout.
				int maxVoteOption = 1;
				if (jsonNode.has("maxvoteoption")) {
					maxVoteOption = jsonNode.getInt("maxvoteoption");
				}
				int IsRead = 0;
				if (jsonNode.has("is_read")) {
					IsRead = jsonNode.getInt("is_read");
				}
				int mtotaltimes =totalTimes;
				if(jsonNode.has("totaltimes")){
					mtotaltimes  = jsonNode.getInt("totaltimes");
				}
				
				
				if (jsonNode.has("option")) {
					String vote = jsonNode.getString("option");
					JSONArray jsonArray = new JSONArray(vote);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject innerJson = jsonArray
								.getJSONObject(i);
						LinearLayout voteChildContainer = (LinearLayout) inflater.inflate(R.layout.setting_pms_listitem_votechildcard, null);	
						//题目内容赋值
						TextView voteNameView = (TextView) voteChildContainer.findViewById(R.id.tv_vote_option_name);
						voteNameView.setText(innerJson.getString("votename"));
						// For recipients with non-public results, the container is reduced to the
						// hidden-result text on each option pass, and voteCard is still appended
						// below it at the end.
						if(isShowResult==0&&isSender==0){
							hiddenResultView.setVisibility(View.VISIBLE);
							hiddenResultView.setText("该投票结果不公开");
							container.removeAllViews();
							container.addView(hiddenResultView);
						} else {
							//题目完成情况
							int percent = mtotaltimes == 0 ? 0 : (Integer.parseInt(innerJson
									.getString("number")) * 100) / (mtotaltimes);
							LinearLayout resultBar = (LinearLayout) voteChildContainer.findViewById(R.id.result_box);
							resultBar.setVisibility(View.VISIBLE);
							ProgressBar voteProgress = (ProgressBar) voteChildContainer.findViewById(R.id.vote_progress);
							voteProgress.setVisibility(View.VISIBLE);
							// percent is integer division: 3 votes out of 7 give 300 / 7 = 42,
							// shown as (42%); a total of 0 gives 0 instead of dividing by zero.
							voteProgress.setProgress(percent);
							TextView voteResultView = (TextView) voteChildContainer.findViewById(R.id.tv_vote_result);
							voteResultView.setText("(" + percent+ "%)");
							voteResultView.setTextColor(Skin.textColor);
							voteResultView.setTextSize(Skin.textSize);
						}
						
						// Single choice: RadioClick on both the button and the row keeps one
						// selection across voteContainer, and CheckChange records it in
						// voteSelections.
						if (maxVoteOption == 1) {
							RadioButton voteCheckBox = (RadioButton) voteChildContainer.findViewById(R.id.rdb_vote_item);
							voteCheckBox.setVisibility(View.VISIBLE);
							voteCheckBox.setOnCheckedChangeListener(new PmsDetailActivity$CheckChange(this, voteType, innerJson.getString("voteid"), maxVoteOption));
							voteCheckBox.setOnClickListener(new PmsDetailActivity$RadioClick(this, voteCheckBox, voteContainer));
							voteChildContainer.setOnClickListener(new PmsDetailActivity$RadioClick(this, voteCheckBox, voteContainer));
							// Public results without receipt users turn the submit button into a
							// disabled vote-results label and hide the choice widget.
							if (isShowResult==1&&isReceiptUsers == 0) {
								submitButton.setBackgroundDrawable(null);
								submitButton.setText("投票结果");
								submitButton.setTextColor(Skin.tipTextColor);
								submitButton.setEnabled(false);
								voteCheckBox.setVisibility(View.GONE);
							}
							
						} else {
							// Multiple choice: the box is disabled when the node was already voted
							// on (is_read 1) or when votedIndex equals this node index after a
							// submission here; otherwise CheckChange enforces the maxvoteoption
							// limit.
							CheckBox voteCheckBox = (CheckBox) voteChildContainer.findViewById(R.id.cb_vote_item);
							voteCheckBox.setTag(i);
							voteCheckBox.setVisibility(View.VISIBLE);
							//投过或者没投过的票
							if(IsRead==1||votedIndex==index){
								voteCheckBox.setEnabled(false);
							} else {
								voteCheckBox.setOnCheckedChangeListener(new PmsDetailActivity$CheckChange(this, voteType, innerJson.getString("voteid"), maxVoteOption));
							}
							voteChildContainer.setOnClickListener(new PmsDetailActivity$CheckClick(this, voteCheckBox));
							if (isShowResult==1&&isReceiptUsers==0) {
								submitButton.setBackgroundDrawable(null);
								submitButton.setText("投票结果");
								submitButton.setTextColor(Skin.tipTextColor);
								submitButton.setEnabled(false);
								voteCheckBox.setVisibility(View.GONE);
							} 
						}
						
						// When is_read is 1 and unread has been cleared, the submit button becomes
						// a disabled already-submitted label; otherwise it gets a
						// PmsDetailActivity$4 listener.
						if (IsRead==1&&!unread) {
							// Recipients with receipt users but non-public results also get the
							// container replaced by the hidden-result text.
							if(isShowResult==0&&isReceiptUsers==1&&isSender==0){
								hiddenResultView.setVisibility(View.VISIBLE);
								hiddenResultView.setText("该投票结果不公开");
								container.removeAllViews();
								container.addView(hiddenResultView);
								submitButton.setBackgroundDrawable(null);
								if (IsRead==1) {
									submitButton.setText("已经提交过了");
									submitButton.setTextColor(Skin.tipTextColor);
								} 
								submitButton.setEnabled(false);
							}else{
							submitButton.setBackgroundDrawable(null);
							if (IsRead==1) {
								submitButton.setText("已经提交过了");
								submitButton.setTextColor(Skin.tipTextColor);
							} 
							submitButton.setEnabled(false);
							}
						} else {
							submitButton.setOnClickListener(new PmsDetailActivity$4(this, voteType, cardCount, index, submitButton));
						}
						voteContainer.addView(voteChildContainer);
					}
					
				}
			}
			// Runs whether or not the node has data, so a node without data adds an empty card.
			container.addView(voteCard);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**处理数据*/
	private String formatPercent(int subNumber, int totalNumber){
		// Percentage with up to two decimals via percentFormat "#0.##": 1 of 3 gives 33.33, 1 of 2
		// gives 50, and a total of 0 gives 0.
		return percentFormat.format(totalNumber == 0 ? 0 : (double)subNumber * 100 / totalNumber);
	}
	/**
	 * Declared after formatPercent, yet set at construction time, before any call to it.
	 */
	private DecimalFormat percentFormat = new DecimalFormat("#0.##");
	
	/**
	 * 添加请示或者会签节点
	 * */
	final void addSignCard(JSONObject node, String voteType,
			ViewGroup container, int cardCount , int index) {
		// Builds a request (type "2") or countersign (type "3") node from the first three options,
		// one per button with count and percentage of totaltimes; an option list shorter than
		// three adds nothing, and extra options are ignored.
		try {
			LayoutInflater inflater = LayoutInflater.from(PmsDetailActivity.this);
			String card_type = node.getString("type");
			int isShowResult  = 0;
			if(node.has("showresult")){
				isShowResult = node.getInt("showresult");
			}
			int isReceiptUsers= 0 ;
			if(node.has("isreceiptusers")){
			    isReceiptUsers= node.getInt("isreceiptusers");
			}
			// Same hiding rule as votes: a recipient on a node with neither public results nor
			// receipt users sees only the hidden-result text.
			if(isShowResult==0&&isReceiptUsers==0&&isSender==0){
				hiddenResultView.setVisibility(View.VISIBLE);
				hiddenResultView.setText("该会签结果不公开");
				container.removeAllViews();
				container.addView(hiddenResultView);
			}else{
			if (node.has("data")) {
				String data = node.getString("data");
				JSONObject jsonNode = new JSONObject(data);
				int IsRead = 0;
				if (jsonNode.has("is_read")) {
					IsRead = jsonNode.getInt("is_read");
				}

				// totaltimes defaults to 0, which formatPercent shows as 0%.
				int totalTimes = 0;
				if (jsonNode.has("totaltimes")) {
					totalTimes = jsonNode.getInt("totaltimes");
				}
				if (jsonNode.has("option")) {
					String vote = jsonNode.getString("option");
					JSONArray jsonArray = new JSONArray(vote);
					if (jsonArray.length() >= 3) {
						View voteChildContainer = inflater.inflate(R.layout.setting_pms_listitem_votechildcheckcard, null);
						TextView stateView = (TextView) voteChildContainer.findViewById(R.id.tv_vote_hiddenresult);
						JSONObject jsonObject= jsonArray.getJSONObject(0);
						Button express1 = (Button) voteChildContainer.findViewById(R.id.btn_vote_checkcard_express1); 
						express1.setTextSize(Skin.buttonTextSize);
						final TextView personNumView1 = (TextView) voteChildContainer.findViewById(R.id.tv_readed_count1);
						express1.setVisibility(View.VISIBLE);
						personNumView1.setVisibility(View.VISIBLE);
						if(jsonObject.has("votename")){
							express1.setText(jsonObject.getString("votename"));
							express1.setTextColor(Color.WHITE);
						}
						//人数情况
						if(jsonObject.has("number")){
							int subNumber = jsonObject.getInt("number");
							// Example: number 2 with totaltimes 8 shows "2人 25%".
							String temp = subNumber + "人 " + formatPercent(subNumber, totalTimes) + "%";
							personNumView1.setText(temp);
						}
						if(jsonObject.has("voteid")){
							express1.setTag(jsonObject.getString("voteid"));
							express1.setOnClickListener(new PmsDetailActivity$6(this, voteType, cardCount, index, express1));
						}
						JSONObject jsonObject2= jsonArray.getJSONObject(1);
						Button express2 = (Button) voteChildContainer.findViewById(R.id.btn_vote_checkcard_express2); 
						express2.setTextSize(Skin.buttonTextSize);
						final TextView personNumView2 = (TextView) voteChildContainer.findViewById(R.id.tv_readed_count2);
						express2.setVisibility(View.VISIBLE);
						personNumView2.setVisibility(View.VISIBLE);
						if(jsonObject2.has("votename")){
							express2.setText(jsonObject2.getString("votename"));
							express2.setTextColor(Color.WHITE);
						}
						//人数情况
						if(jsonObject2.has("number")){
							int subNumber2 = jsonObject2.getInt("number");
							String temp = subNumber2 + "人 " + formatPercent(subNumber2, totalTimes) + "%";
							personNumView2.setText(temp);
						}
						if(jsonObject2.has("voteid")){
							express2.setTag(jsonObject2.getString("voteid"));
							express2.setOnClickListener(new PmsDetailActivity$7(this, voteType, cardCount, index, express2));
						}
						JSONObject jsonObject3= jsonArray.getJSONObject(2);
						Button express3 = (Button) voteChildContainer.findViewById(R.id.btn_vote_checkcard_express3); 
						express3.setTextSize(Skin.buttonTextSize);
						final TextView personNumView3 = (TextView) voteChildContainer.findViewById(R.id.tv_readed_count3);
						express3.setVisibility(View.VISIBLE);
						personNumView3.setVisibility(View.VISIBLE);
						if(jsonObject3.has("votename")){
							express3.setText(jsonObject3.getString("votename"));
							express3.setTextColor(Skin.grayTextColor);
						}
						//人数情况
						if(jsonObject3.has("number")){
							int subNumber3 = jsonObject3.getInt("number");
							String temp = subNumber3 + "人 " + formatPercent(subNumber3, totalTimes) + "%";
							personNumView3.setText(temp);
						}
						if(jsonObject3.has("voteid")){
							express3.setTag(jsonObject3.getString("voteid"));
							express3.setOnClickListener(new PmsDetailActivity$8(this, voteType, cardCount, index, express3));
						}
						// Public results without receipt users keep the counts visible but disable
						// and gray out all three buttons.
						if(isShowResult==1&&isReceiptUsers==0){
							express1.setEnabled(false);
							express2.setEnabled(false);
							express3.setEnabled(false);
							express1.setTextColor(Skin.grayTextColor);
							express2.setTextColor(Skin.grayTextColor);
							express3.setTextColor(Skin.grayTextColor);
							express1.setBackgroundResource(R.drawable.button_nomal_bg);
							express2.setBackgroundResource(R.drawable.button_nomal_bg);
							express3.setBackgroundResource(R.drawable.button_nomal_bg);
						}
						// A recipient on a countersign with receipt users but non-public results
						// sees a note in place of the three counts.
						if(isShowResult==0&&isReceiptUsers==1&&isSender==0&&card_type.equals("3")){
							personNumView1.setVisibility(View.GONE);
							personNumView2.setVisibility(View.GONE);
							personNumView3.setVisibility(View.GONE);
							stateView.setVisibility(View.VISIBLE);
							stateView.setText("该会签结果没有公开");
						}
						// 已读信息展示
						if (card_type.equals("2")) {// 请示
							// A request locks once is_read is above 0 or unread was cleared;
							// is_read 1, 3 or 4 then gives the first, second or third button the
							// pressed background.
							if (IsRead >0 || !unread) {
								express1.setEnabled(false);
								express2.setEnabled(false);
								express3.setEnabled(false);
								express1.setTextColor(Skin.grayTextColor);
								express2.setTextColor(Skin.grayTextColor);
								express3.setTextColor(Skin.grayTextColor);
								if (IsRead == 1) {
									express1.setBackgroundResource(R.drawable.cmcc_oa_agree_press);
									express2.setBackgroundResource(R.drawable.button_nomal_bg);
									express3.setBackgroundResource(R.drawable.button_nomal_bg);
								} else if (IsRead == 3) {
									express2.setBackgroundResource(R.drawable.cmcc_oa_agree_press);
									express1.setBackgroundResource(R.drawable.button_nomal_bg);
									express3.setBackgroundResource(R.drawable.button_nomal_bg);
								} else if (IsRead == 4) {
									express3.setBackgroundResource(R.drawable.cmcc_oa_agree_press);
									express2.setBackgroundResource(R.drawable.button_nomal_bg);
									express1.setBackgroundResource(R.drawable.button_nomal_bg);
								}
							}

						} else if (card_type.equals("3")) {// 会签
							// Countersigns use the same lock, but the third button is highlighted
							// for is_read 5 rather than 4; other values lock without a highlight.
							if (IsRead>0 || !unread) {
								express1.setEnabled(false);
								express2.setEnabled(false);
								express3.setEnabled(false);
								express1.setTextColor(Skin.grayTextColor);
								express2.setTextColor(Skin.grayTextColor);
								express3.setTextColor(Skin.grayTextColor);
								if (IsRead == 1) {
									express1.setBackgroundResource(R.drawable.cmcc_oa_agree_press);
									express2.setBackgroundResource(R.drawable.button_nomal_bg);
									express3.setBackgroundResource(R.drawable.button_nomal_bg);
								} else if (IsRead == 3) {
									express2.setBackgroundResource(R.drawable.cmcc_oa_agree_press);
									express1.setBackgroundResource(R.drawable.button_nomal_bg);
									express3.setBackgroundResource(R.drawable.button_nomal_bg);
								} else if (IsRead == 5) {
									express3.setBackgroundResource(R.drawable.cmcc_oa_agree_press);
									express2.setBackgroundResource(R.drawable.button_nomal_bg);
									express1.setBackgroundResource(R.drawable.button_nomal_bg);
								}
							}
						} 
						container.addView(voteChildContainer);
					}
				}
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	 /***
	  * 添加收集意见节点
	  * */
	final void addOpinionCard(JSONObject node, String voteType,
			ViewGroup container, int cardCount , int index) {
		// Builds an opinion-collection node: an input box with submit button, the user's own
		// opinion, and everyone's opinions when showlog allows. A node without a data key adds
		// nothing.
		try {
			LayoutInflater inflater = LayoutInflater.from(PmsDetailActivity.this);
			int isShowLog  = 0;
			if(node.has("showlog")){
				isShowLog = node.getInt("showlog");
			}
			int isReceiptUsers= 0 ;
			if(node.has("isreceiptusers")){
			    isReceiptUsers= node.getInt("isreceiptusers");
			}
			View voteChildContainer = inflater.inflate(R.layout.setting_pms_listitem_collectcard, null);
			
			EditText et_opinion = (EditText) voteChildContainer.findViewById(R.id.et_pms_collect_body);
			Button submitButton = (Button) voteChildContainer.findViewById(R.id.btn_pms_collect_submit);
			submitButton.setBackgroundResource(R.drawable.common_button);
			submitButton.setTextColor(Color.WHITE);
			TextView opinion_content = (TextView) voteChildContainer.findViewById(R.id.tv_myopinion_content);
			TextView myopinion_title = (TextView) voteChildContainer.findViewById(R.id.tv_myopinion);
			LinearLayout oplionContainer = (LinearLayout) voteChildContainer.findViewById(R.id.ll_pms_collect_opinionlist);
			if (node.has("data")) {
				String data = node.getString("data");
				
				// The literal "[]" is tested before parsing because the other branch reads data as
				// a JSON object, which an array string would not parse as.
				if (data.equals("[]")) {
					//收集意见节点无数据时直接可提交
					submitButton.setOnClickListener(new PmsDetailActivity$9(this, et_opinion, voteType, cardCount, index, submitButton));
				}else{
				JSONObject jsonNode = new JSONObject(data);
				
				int IsRead = 0;
				if (jsonNode.has("is_read")) {
					IsRead = jsonNode.getInt("is_read");
				}
				// Without receipt users the input and button are hidden whatever the read state.
				if(isReceiptUsers==0){
					et_opinion.setVisibility(View.GONE);
					submitButton.setVisibility(View.GONE);
				}
				// is_read 1 means this user already submitted: the input gives way to the user's
				// own opinion, found by the first entry whose name equals the logged-in user name.
				if (IsRead == 1) {

					// 改变状态
					myopinion_title
							.setText("我的意见（已提交）");
					// 收件人回复的信息展示
					if (jsonNode.has("option")) {
						String vote = jsonNode.getString("option");
						JSONArray jsonArray = new JSONArray(vote);
						// 隐藏编辑框，隐藏提交按钮
						et_opinion.setVisibility(View.GONE);
						submitButton.setVisibility(View.GONE);
						// 我的意见展示
						opinion_content.setVisibility(View.VISIBLE);
						// 对回复的意见进行循环
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							if (jsonObject.getString("name").equals(app.getUserInfo().getUserName())) {
								// 我的意见内容
								opinion_content.setText(jsonObject.getString("content"));
								break;
							}
						}
						// showlog 0 replaces the opinion list with a notice that only the
						// initiator can see it; otherwise each entry is listed as name, time, then
						// content.
						if (isShowLog==0) {
							//只有发布者可以看到其他人意见
							MyTextView mMyTextView = new MyTextView(PmsDetailActivity.this);
							mMyTextView.setText("（本主题只有发起人可见）");
							oplionContainer.removeAllViews();
							oplionContainer.addView(mMyTextView);
						} else {
							oplionContainer.removeAllViews();
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject jsonObject = jsonArray.getJSONObject(j);
								MyTextView mMyTextView = new MyTextView(
										PmsDetailActivity.this);
								mMyTextView.append(jsonObject.getString("name"));// 名字
								mMyTextView.append(" "
										+ jsonObject.getString("time") + "\n    ");// 时间
								mMyTextView.append(jsonObject
										.getString("content"));
								oplionContainer.addView(mMyTextView);// 添加到父控件
							}
						}
					}
				}else {
					// 改变状态
					myopinion_title
							.setText("我的意见（未提交）");
					//没有回复机会下的意见情况
				    if(isReceiptUsers==0){
				    	et_opinion.setVisibility(View.GONE);
						submitButton.setVisibility(View.GONE);
				    	myopinion_title.setVisibility(View.GONE);
				    }
						// If unread was cleared the button is disabled with the disabled
						// background; otherwise PmsDetailActivity$10 submits the typed opinion.
						if (!unread) {
							submitButton.setEnabled(false);
							submitButton.setBackgroundResource(Skin.disabledButtonBg);
						} else {
							submitButton.setOnClickListener(new PmsDetailActivity$10(this, et_opinion, voteType, cardCount, index, submitButton));
						}
						
						if (isShowLog==0) {
							//只有发布者可以看到其他人意见
							MyTextView mMyTextView = new MyTextView(PmsDetailActivity.this);
							mMyTextView.setText("（本主题只有发起人可见）");
							oplionContainer.removeAllViews();
							oplionContainer.addView(mMyTextView);
							
						}else{
							//未提交状态下
							String vote = jsonNode.getString("option");
							// In this branch option is read without a has() check, so a missing
							// key throws and the card is not added.
							JSONArray jsonArray = new JSONArray(vote);
							// 收件人回复的信息展示
							oplionContainer.removeAllViews();
							for (int j = 0; j < jsonArray
									.length(); j++) {

								JSONObject jsonObject = jsonArray
										.getJSONObject(j);
								MyTextView mMyTextView = new MyTextView(
										PmsDetailActivity.this);
								mMyTextView.append(jsonObject
										.getString("name"));// 名字
								mMyTextView.append(" "
										+ jsonObject
												.getString("time")
										+ "\n    ");// 时间
								mMyTextView.append((jsonObject
										.getString("content")+"\n"));
								oplionContainer
										.addView(mMyTextView);// 添加到父控件
							}
						}
					}
					

			}
				// Reached for both the "[]" case and the parsed case, so the card appears whenever
				// data exists.
				container.addView(voteChildContainer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Builds a fresh MorePanelView on each call for the current box: the outbox gets recall,
	 * forward and label management, the inbox gets label management and forward, and every box
	 * gets delete. The second item is hidden without create permission for internal mail. The
	 * popup is placed at the bottom-right of detail_lay with offsets 40 and 60.
	 */
	public void showPopupWindow(View view) {
		// Stays selected while the popup is open; PmsDetailActivity$14 clears it on dismiss.
		view.setSelected(true);
		morePanel = new MorePanelView(context);
		if(pmsMode == 1){
			//发件箱
			morePanel.showFirstIcon(R.drawable.detail_morepanel_pull_back);
			morePanel.setFirstText(R.string.detail_morepanel_revoke_label);//发起人收回的
			morePanel.setFirstClickListener(new PmsDetailActivity$RecallPmsOnClickListener(this));

			morePanel.showSecondIcon(R.drawable.detail_morepanel_forward);//转发图标
			morePanel.setSecondText(R.string.detail_morepanel_transpond_label);//标签名称
			morePanel.setSecondClickListener(new PmsDetailActivity$transpondPmsOnClickListener(this));
			
			morePanel.showThirdItem();
			
			morePanel.showThirdItem();
			morePanel.setThirdClickListener(new PmsDetailActivity$PmsLablesManagerOnClickListener(this));//标签管理
		} else if(pmsMode == 0){
			//收件箱
			morePanel.showFirstIcon(R.drawable.detail_morepanel_label_bg);
			morePanel.setFirstText(R.string.detail_morepanel_label_mannage);//标签管理
			morePanel.setFirstClickListener(new PmsDetailActivity$PmsLablesManagerOnClickListener(this));
			
			morePanel.showSecondIcon(R.drawable.detail_morepanel_forward);//转发图标
			morePanel.setSecondText(R.string.detail_morepanel_transpond_label);//标签名称
			morePanel.setSecondClickListener(new PmsDetailActivity$transpondPmsOnClickListener(this));
		}
		
		if(!UserPermission.hasCreatePermission(this, AppModule.Module.INTERNAL_MAIL)){
			morePanel.hideSecond();
		}
		
		// 删除 is the panel's fourth item: its first three hold the box's own actions.
		morePanel.setFourthText(R.string.wp_del_title);
		morePanel.setFourthClickListener(new PmsDetailActivity$delPmsOnClickListener(this));//删除
		
		morePopup = morePanel.showPopupWindow();
		
		morePopup.showAtLocation((View) findViewById(R.id.detail_lay), Gravity.BOTTOM | Gravity.RIGHT, 40, 60);
		morePopup.setOnDismissListener(new PmsDetailActivity$14(this, view));
	}
	
	/**From SubActivity*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result handling: the pair 99/99 updates the comment count from the commentcount extra;
		// forward (199) returning 99 finishes with 99; edit (299) returning 99 or 299 finishes
		// with 888; result 999 from any request finishes with 999; label management (10087)
		// returning 10086 reloads the mail.
		super.onActivityResult(requestCode, resultCode, data);
		if( requestCode == 99 && resultCode == 99){
			// This branch assumes the returned Intent carries extras.
			Bundle bundle = data.getExtras();
			headView.setCommentCount(bundle.getInt("commentcount"), pmsId, "pms");
		} 
		
		if( requestCode == 199 && resultCode == 99){
			setResult(99);
			finish();
		} 
		
		if( requestCode == 299 && ( resultCode == 99 || resultCode ==299 )){
			setResult(888);
			finish();
		}
		
		if(resultCode == 999){
			setResult(999);
			finish();
		}
		
		if(requestCode == 10087 && resultCode == 10086){
			// Reader lists are emptied first because the reload loads users into them again;
			// labelsChanged makes exitPage return 199.
			readersLayout.removeViews();
			ccReadersLayout.removeViews();
			labelsChanged = true;
			loadDetail();
		}
	}

	/***
	 * 返回方法
	 * */
	final void exitPage() {
		// Used by the header back button and the back key; 199 tells the caller that labels
		// changed, the same code a delete returns.
		if( labelsChanged ) {
			setResult(199);
		}
		this.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.slide_out_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here so exitPage can set the result and play the slide-out animation;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		} 
		return result;
	}
	
	/** 撤回失败时的提示 */
	static void showRecallFailure(PmsDetailActivity activity, ResultInfo result) {
		// Only return codes 1024 and 1025 produce a dialog, saying that the recipient already
		// opened the mail or that the user is not its sender; any other code shows nothing.
		if(result.getReturncode() == 1024){
			activity.dialog.showConfirm(activity.context, "注意",  "服务端邮件已经被对方打开，无法撤销", "确定", "");
			activity.dialog.setOnConfirmListener(new PmsDetailActivity$11(activity));
		} else if(result.getReturncode() == 1025){
			activity.dialog.showConfirm(activity.context, "注意",  "您不是这封邮件发起者,无法撤销", "确定", "");
			activity.dialog.setOnConfirmListener(new PmsDetailActivity$12(activity));
		}
	}
	
	/** 删除邮件 */
	static void requestDelete(PmsDetailActivity activity) {
		// The server deletes by module "pms" and the id as a string; PmsDetailActivity$13 handles
		// the reply.
		activity.app.getAfinalClient().deleteSysRecord(activity.app.getUserNo(), activity.app.getEnterpriseNo(), "pms",
				String.valueOf(activity.pmsId), new PmsDetailActivity$13(activity));
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// When the user comes back to this screen, the loaded mail is put back into the app cache
		// and any open more panel is closed.
		if (pmsInfo != null) {
			app.setCachedData(pmsInfo);
		}
		if (morePanel != null) {
			morePanel.dismissPopup();
		}
	}
	
	/** 撤回邮件到草稿箱 */
	static void requestRecall(PmsDetailActivity activity) {
		// This request takes only the user number and pmsId, with no enterprise number.
		activity.app.getAfinalClient().updatePmsToDraft(activity.app.getUserNo(), activity.pmsId, new PmsDetailActivity$15(activity));
	}
	
	/** 只有在除自己外没有已读人时才能撤回 */
	static boolean canRecall(PmsDetailActivity activity) {
		// Both the read list and the CC read list must be empty or exactly the current user
		// number. Example: user 5 with hasReaders "5" and ccReaders "" may recall; hasReaders
		// "5,8" may not. pmsInfo must be loaded.
		return (("" + activity.app.getUserNo()).equals(activity.pmsInfo.getHasReaders()) || "".equals(activity.pmsInfo.getHasReaders()))
				&& (("" + activity.app.getUserNo()).equals(activity.pmsInfo.getCcReaders()) || "".equals(activity.pmsInfo.getCcReaders()));
	}
	
	/** 转发确认对话框 */
	static void showTranspondDialog(PmsDetailActivity activity) {
		// A fresh MyDialog is created and left in activity.dialog; confirming opens the editor
		// with the mail copied in, cancelling does nothing.
		activity.dialog = new MyDialog();
		activity.dialog.showConfirm(activity, "提示", activity.getResources().getString(R.string.email_tuanbing), "继续", "放弃");
		activity.dialog.setOnConfirmListener(new PmsDetailActivity$16(activity));
		activity.dialog.setOnCancelListener(new PmsDetailActivity$17(activity));
	}
}
