/*
 * Shows a paged, filterable list of system log entries fetched from the server through the
 * application's AfinalClient. onCreate wires a filter panel (keyword, date range, operator and
 * module) whose search button writes the shared fields keyword, startTime, endTime, operateType
 * and userNos and then calls loadLogs. Pull-to-refresh also calls loadLogs, and so does reaching
 * the list end, which first advances page. loadLogs either replaces or appends to the shared logs
 * group, fills missing user names from local storage or a second server call, and toggles the list
 * footer. ListAdapter renders each entry by turning its operate and type codes into text through
 * setLogInfo.
 */
package cn.oa.android.app;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.LogInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyListView;
import cn.oa.android.app.widget.MyListView.OnLastItemVisibleListener;
import cn.oa.android.app.widget.MyListView.OnRefreshListener;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.PhoneTools;
import cn.oa.android.util.StringFormat;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is kept in package-visible fields that the anonymous listeners, the HTTP
 * callbacks and the inner adapter read and write directly, all on the UI thread except the helper
 * threads spawned by handler.
 */
public class SystemLogActivity extends BaseActivity
{
	EditText					startDateEdit;
	EditText					endDateEdit;
	EditText					userFilterEdit;
	EditText					moduleFilterEdit;
	private ImageView			searchButton;
	/**
	 * startDate and endDate hold the dates last accepted from the pickers, in the picker's
	 * year-month-day form; they are used only to check one picked date against the other, while
	 * startTime and endTime carry the values actually sent.
	 */
	String						startDate				= "";
	String						endDate					= "";
	private ImageView			clearUserButton;
	private ImageView			clearModuleButton;
	
	private DetailHeadView		headView;
	private RelativeLayout		confirmButton;
	MyListView					logList;
	ProgressDialog				loadingDialog;									// 读取数据进度显示//
	ColleagueService			colleagueService;
	ListAdapter					listAdapter;
	/**
	 * Holds only the most recent page returned by the server; its entries are then copied into
	 * logs, which is the list the adapter shows.
	 */
	Group<LogInfo>				fetchedLogs;
	MainApp						mainApp;
	RelativeLayout				emptyView;
	TextView					emptyText;
	TextView					searchToggleText;
	LinearLayout				filterPanel;
	EditText					keywordEdit;
	/**
	 * The position of an entry in this array is the value sent as operateType, so index 0, the
	 * first entry, stands for no module filter.
	 */
	String[] moduleNames = { "全部模块", "项目", "任务", "会议", "审批", "汇报", "计划", "员工帐户", "部门",
		"权限组", "系统管理", "登录退出", "附件", "评论", "公告", "职位", "活动" };
	/**
	 * One-based page number of the next or current request; each request asks for pageSize
	 * entries.
	 */
	int							page					= 1;
	private int					pageSize				= 10;
	String						keyword					= "";
	/**
	 * startTime and endTime are sent to the server with a time part appended, while keyword is
	 * sent as typed.
	 */
	String						startTime				= "";
	String						endTime					= "";
	/**
	 * Index chosen in moduleNames; it is converted with String.valueOf before sending.
	 */
	int							operateType				= 0;
	/**
	 * Comma-joined user numbers returned by the colleague picker; empty means no operator filter.
	 */
	String						userNos					= "";
	/**
	 * Accumulated entries across pages; it is cleared on a new search and on a page 1 result, and
	 * appended to otherwise.
	 */
	Group<LogInfo>				logs					= new Group<LogInfo>();
	/**
	 * Total entry count reported by the server in the first entry of a page; it stays -1 until a
	 * non-empty page arrives and drives whether the footer is enabled.
	 */
	int							totalCount				= -1;
	/**
	 * When true, the next request shows the progress dialog and then clears the flag, so only the
	 * first request after a search shows it.
	 */
	boolean						needsProgress			= true;
	/**
	 * Target height, in pixels, used when the handler expands the filter panel.
	 */
	int							panelHeight				= 0;
	String						pickedStartDate;
	String						pickedEndDate;
	/**
	 * Tracks whether the filter panel is visible, so the header button can act as a toggle between
	 * "搜索" and "取消".
	 */
	boolean						filterVisible			= false;
	/**
	 * Set to true by the callback's onFailure and back to false at the start of onResult; the
	 * end-of-list listener checks it before advancing page.
	 */
	boolean						loadingMore				= false;
	
	OnLastItemVisibleListener	loadMoreListener		= new OnLastItemVisibleListener()
														{
															
															@Override
															public final void onLastItemVisible()
															{
																// Paging is skipped while a load is marked in
																// flight, so repeated end-of-list events do not jump
																// pages. page is advanced before the request and
																// stepped back if the result is an error.
																if (!loadingMore)
																{
																	page++;
																	loadLogs(page, keyword, startTime, endTime, operateType, userNos);
																}
															}
														};
	
	/**
	 * Animates the filter panel height in 5-pixel steps: what 1 shrinks it and what 2 grows it
	 * toward panelHeight. Each step posts the next message from a new thread, so the loop keeps
	 * running until the height is close enough to snap to its final value.
	 */
	public Handler				handler					= new Handler()
														{
															
															public void handleMessage(android.os.Message msg)
															{
																LayoutParams lp = (LayoutParams) filterPanel.getLayoutParams();
																switch (msg.what)
																{
																	// Shrink step. For example, a height of 12 becomes
																	// 7, then 2, and because 2 is not above 5 it snaps
																	// to 0, which ends the loop.
																	case 1:
																	{
																		if (filterPanel.getHeight() != 0
																				&& filterPanel.getHeight() > 5)
																		{
																			lp.height = filterPanel.getHeight() - 5;
																			filterPanel.setLayoutParams(lp);
																			// The next step is posted from a separate thread;
																			// sendMessage still delivers it to this handler's
																			// own thread, so the layout change in the next step
																			// runs there.
																			new Thread()
																			{
																				
																				public void run()
																				{
																					Looper.prepare();
																					Message message = new Message();
																					message.what = 1;
																					handler.sendMessage(message);
																					super.run();
																				}
																			}.start();
																		}
																		else
																		{
																			lp.height = 0;
																			filterPanel.setLayoutParams(lp);
																		}
																		break;
																	}
																	// Grow step: the panel gains 5 pixels per message
																	// while more than 5 remain, then snaps to exactly
																	// panelHeight.
																	case 2:
																	{
																		if (filterPanel.getHeight() != panelHeight
																				&& (panelHeight
																						- filterPanel.getHeight() > 5))
																		{
																			lp.height = filterPanel.getHeight() + 5;
																			filterPanel.setLayoutParams(lp);
																			new Thread()
																			{
																				
																				public void run()
																				{
																					Looper.prepare();
																					Message message = new Message();
																					message.what = 2;
																					handler.sendMessage(message);
																					super.run();
																				}
																			}.start();
																		}
																		else
																		{
																			lp.height = panelHeight;
																			filterPanel.setLayoutParams(lp);
																		}
																	}
																}
																super.handleMessage(msg);
															}
														};
	
	/**
	 * The order in onCreate matters: views used by loadLogs' callback (emptyView, logList,
	 * listAdapter) are bound before the first request is issued, and the filter fields are bound
	 * afterwards because only later user actions read them.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The probe hooks here and in onResume and onPause are only called when SDK_INT is above
		// 7.
		if (Build.VERSION.SDK_INT > 7)
		{
			MobileProbe.onCreate(this);
		}
		
		setContentView(R.layout.system_log);
		colleagueService = new ColleagueService(this);
		
		emptyView = (RelativeLayout) findViewById(R.id.empty_list);
		emptyText = (TextView) findViewById(R.id.tv_1);
		filterPanel = (LinearLayout) findViewById(R.id.detail_menu);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.include_head);
		layout.setBackgroundColor(Skin.listPageBackgroundColor);
		headView = (DetailHeadView) findViewById(R.id.head_view);
		headView.setRightText("系统日志");
		// The header's reply view is reused as the search toggle label; its icon is cleared so
		// only the text shows.
		searchToggleText = headView.getReplyView();
		headView.clearReplyIcon();
		searchToggleText.setText("搜索");
		confirmButton = headView.getCommentLayout();
		
		mainApp = (MainApp) getApplication();
		
		logList = (MyListView) findViewById(R.id.log_list);
		listAdapter = new ListAdapter(this, this);
		logList.setAdapter(listAdapter);
		// A pull-to-refresh reuses the filter values stored by the last search, not whatever is
		// currently typed in the panel.
		logList.setOnRefreshListener(new OnRefreshListener()
		{
			
			@Override
			public final void onRefresh()
			{
				// Reloads from page 1 with the current filters.
				page = 1;
				loadLogs(page, keyword, startTime, endTime, operateType, userNos);
			}
		});
		
		logList.setOnLastItemVisibleListener(loadMoreListener);
		keywordEdit = (EditText) findViewById(R.id.keyword_edit_txt);
		
		// Two click listeners are set on confirmButton one after the other, and the later one is
		// the one attached when onCreate returns.
		confirmButton.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				SystemLogActivity.this.setResult(RESULT_OK, getIntent());
				SystemLogActivity.this.finish();
				
			}
		});
		// 搜索按钮点击事件
		confirmButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				// Shows or hides the filter panel directly through its visibility; the handler's
				// height animation is not involved here.
				if (filterVisible)
				{
					filterPanel.setVisibility(View.GONE);
					filterVisible = false;
					searchToggleText.setText("搜索");
				}
				else
				{
					filterPanel.setVisibility(View.VISIBLE);
					filterVisible = true;
					searchToggleText.setText("取消");
				}
			}
			
		});
		
		// With no network the user is offered the settings dialog and no request is made;
		// otherwise the first page is loaded with an empty keyword, no end time and the fixed
		// earliest start time.
		if (!PhoneTools.isNetAvailable(SystemLogActivity.this))
		{// 设置网络
			MyDialog.showDialogSetting(SystemLogActivity.this, R.string.hint, R.string.setting_net,
					MyDialog.settingListener(this), null);
		}
		else
		{// 更新数据
			keyword = "";
			startTime = "2012-01-10 00:00:00";
			endTime = "";
			page = 1;
			loadLogs(page, keyword, startTime, endTime, operateType, userNos);
		}
		
		userFilterEdit = (EditText) findViewById(R.id.user_filter_edit_txt);// 操作人
		userFilterEdit.setTextColor(Skin.itemTitleTextColor);// 字体颜色
		userFilterEdit.setTextSize(Skin.normalTextSize);// 字体大小
		// TYPE_NULL keeps the soft keyboard from opening, so the field is filled only by the
		// colleague picker opened in the touch listener.
		userFilterEdit.setInputType(InputType.TYPE_NULL);
		userFilterEdit.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Acting on ACTION_DOWN only means one touch opens the picker once, not again on
				// move or up events.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Intent exeIntent = new Intent(SystemLogActivity.this, ColleagueBaseActivity.class);
					// The current selection is passed in so the picker can show it, and select_num
					// limits the choice; the result arrives in onActivityResult under request code
					// 101.
					exeIntent.putExtra("users", userNos);
					exeIntent.putExtra("select_num", 1);
					startActivityForResult(exeIntent, 101);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
				// Returning false leaves the touch unconsumed, so the EditText still handles it
				// normally.
				return false;
			}
		});
		startDateEdit = (EditText) findViewById(R.id.log_start_date_edit_text);// 开始时间
		startDateEdit.setInputType(InputType.TYPE_NULL);
		startDateEdit.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// The picker starts at today unless the field already holds a date. The month
					// is reduced by one because DatePickerDialog uses zero-based months; for
					// example, a field text ending in "-05-09" opens the picker at month index 4,
					// day 9.
					final SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
					String today = dFormat.format(new Date());
					String[] today_str = today.split("-");
					int startDateNow = Integer.valueOf(today_str[2]);
					int startMonthNow = Integer.valueOf(today_str[1]) - 1;
					int startYearNow = Integer.valueOf(today_str[0]);
					if (startDateEdit.getText().length() > 0)
					{
						String[] startDate_str = startDateEdit.getText().toString().split("-");
						startDateNow = Integer.parseInt(startDate_str[2]);
						startMonthNow = Integer.parseInt(startDate_str[1]) - 1;
						startYearNow = Integer.parseInt(startDate_str[0]);
						System.out.println("year:" + startYearNow + "   month:" + startMonthNow + "   day:"
								+ startDateNow);
					}
					new DatePickerDialog(SystemLogActivity.this, new OnDateSetListener()
					{
						
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
						{
							// The picked date is rebuilt with a one-based month so that it can be
							// parsed by the same yyyy-MM-dd format and compared with endDate.
							pickedStartDate = year + "-" + StringFormat.format(monthOfYear + 1) + "-"
									+ StringFormat.format(dayOfMonth);
							System.out.println(pickedStartDate);
							try
							{
								java.util.Date getStartDate = dFormat.parse(pickedStartDate);
								// When an end date exists, a start later than it is rejected with
								// a toast and leaves the field unchanged. A start earlier than the
								// fixed earliest date is replaced by that date. With no end date,
								// the pick is accepted as is.
								if (endDate != "")
								{
									if (getStartDate.compareTo(dFormat.parse(endDate)) <= 0)
									{
										startDate = pickedStartDate;
										startDateEdit.setText(startDate);
									}
									else
									{
										Toast.makeText(SystemLogActivity.this, "开始时间不能晚于结束时间！",
												Toast.LENGTH_SHORT).show();
										return;
									}
									if (getStartDate.compareTo(dFormat.parse("2012-01-10")) >= 0)
									{
										startDate = pickedStartDate;
										startDateEdit.setText(startDate);
									}
									else
									{
										// 开始时间不能早于2012-01-10
										Toast.makeText(SystemLogActivity.this, "系统日志从2012-01-10启用,开始时间不能早于这天",
												Toast.LENGTH_SHORT).show();
										startDate = "2012-01-10";
										startDateEdit.setText(startDate);
									}
								}
								else
								{
									startDate = pickedStartDate;
									startDateEdit.setText(startDate);
								}
								
							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}
						}
					}, startYearNow, startMonthNow, startDateNow).show();
				}
				return false;
			}
		});
		
		endDateEdit = (EditText) findViewById(R.id.log_end_date_edit_text);// 结束时间
		endDateEdit.setInputType(InputType.TYPE_NULL);
		endDateEdit.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Initial picker date, in order of preference: the current end date, then the
					// current start date, then today.
					final SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
					String today = dFormat.format(new Date());
					String[] today_str = today.split("-");
					int endDateNow = Integer.valueOf(today_str[2]);
					int endMonthNow = Integer.valueOf(today_str[1]) - 1;
					int endYearNow = Integer.valueOf(today_str[0]);
					if (endDateEdit.getText().length() > 0)
					{
						String[] endDate_str = endDateEdit.getText().toString().split("-");
						endDateNow = Integer.parseInt(endDate_str[2]);
						endMonthNow = Integer.parseInt(endDate_str[1]) - 1;
						endYearNow = Integer.parseInt(endDate_str[0]);
					}
					else if (startDateEdit.getText().length() > 0)
					{
						String[] startDate_str = startDateEdit.getText().toString().split("-");
						endDateNow = Integer.parseInt(startDate_str[2]);
						endMonthNow = Integer.parseInt(startDate_str[1]) - 1;
						endYearNow = Integer.parseInt(startDate_str[0]);
					}
					System.out.println("datepickdialog");
					new DatePickerDialog(SystemLogActivity.this, new OnDateSetListener()
					{
						
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
						{
							pickedEndDate = year + "-" + StringFormat.format(monthOfYear + 1) + "-"
									+ StringFormat.format(dayOfMonth);
							System.out.println("endDate_str:" + pickedEndDate);
							Date getEndDate;
							try
							{
								// The picked end is compared with startDate when a start has
								// been picked.
								getEndDate = dFormat.parse(pickedEndDate);
								// An empty startDate skips the comparison entirely, so any end
								// date is accepted when no start has been picked.
								if (startDate.equals("") || dFormat.parse(startDate).compareTo(getEndDate) <= 0)
								{
									endDate = pickedEndDate;
									endDateEdit.setText(endDate);
								}
								else
								{
									Toast.makeText(SystemLogActivity.this, "结束时间不能早于开始时间！", Toast.LENGTH_SHORT)
											.show();
									return;
								}
								// If the picked end is on or after the fixed earliest date, it is
								// written; otherwise the end is set to that date.
								if (getEndDate.compareTo(dFormat.parse("2012-01-10")) >= 0)
								{
									endDate = pickedEndDate;
									endDateEdit.setText(endDate);
								}
								else
								{
									Toast.makeText(SystemLogActivity.this,
											"系统日志从2012-01-10启用,结束时间不能早于这天", Toast.LENGTH_SHORT).show();
									// The end is clamped up to the fixed earliest date, in the
									// same way the start picker clamps.
									endDate = "2012-01-10";
									endDateEdit.setText(endDate);
								}
							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}
							
						}
					}, endYearNow, endMonthNow, endDateNow).show();
				}
				return false;
			}
		});
		
		moduleFilterEdit = (EditText) findViewById(R.id.module_filter_edit_txt);// 操作模块
		moduleFilterEdit.setInputType(InputType.TYPE_NULL);
		moduleFilterEdit.setTextColor(Skin.itemTitleTextColor);// 字体颜色
		moduleFilterEdit.setTextSize(Skin.normalTextSize);// 字体大小
		moduleFilterEdit.setHintTextColor(Skin.filterHintTextColor);// hint字体颜色
		moduleFilterEdit.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Choosing an item stores both the visible name and its array index; the
					// request is not sent until the search button is pressed.
					new AlertDialog.Builder(SystemLogActivity.this).setTitle("操作模块")
							.setItems(moduleNames, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									moduleFilterEdit.setText(moduleNames[which]);
									operateType = which;
								}
							}).setNegativeButton("取消", null).show();
				}
				return false;
			}
		});
		
		searchButton = (ImageView) findViewById(R.id.search_text_button);
		searchButton.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				// The list is emptied and redrawn before the request, so old entries disappear
				// even if the request later fails.
				logs.clear();
				listAdapter.notifyDataSetChanged();
				keyword = keywordEdit.getText().toString();// 关键字
				startTime = startDateEdit.getText().toString();// 开始时间
				// Whole days are covered by giving the start the time 00:00:00 and the end
				// 23:59:59. An empty start falls back to the fixed earliest date, while an empty
				// end is sent as an empty string.
				if (!startTime.equals(""))
				{
					startTime += " 00:00:00";
				}
				else
				{
					// 默认从2012-01-10开始
					startTime = "2012-01-10 00:00:00";
				}
				endTime = endDateEdit.getText().toString();// 结束时间
				if (!endTime.equals(""))
				{
					endTime += " 23:59:59";
				}
				System.out.println("endtime:" + endTime);
				// A new search always restarts at page 1 and re-arms the progress dialog.
				page = 1;
				needsProgress = true;
				loadLogs(page, keyword, startTime, endTime, operateType, userNos);
			}
		});
		
		clearUserButton = (ImageView) findViewById(R.id.clear_user_button);// 清空用户，
		clearUserButton.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				// Clearing the text alone would leave the old filter in userNos, so both are
				// reset.
				userFilterEdit.setText("");
				userNos = "";
			}
		});
		
		clearModuleButton = (ImageView) findViewById(R.id.clear_module_button);// 清空模块
		clearModuleButton.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				// Resets to index 0, the first moduleNames entry, which applies no module filter.
				moduleFilterEdit.setText("");
				operateType = 0;
			}
		});
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (Build.VERSION.SDK_INT > 7)
		{
			MobileProbe.onResume(this);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (Build.VERSION.SDK_INT > 7)
		{
			MobileProbe.onPause(this);
		}
	}
	
	/**
	 * 加载日志数据
	 * 
	 * @param page
	 *            页码
	 * @param keyword
	 *            搜索关键字
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param operateType
	 *            操作模块
	 * @param userNos
	 *            操作人编号
	 */
	final void loadLogs(final int page, String keyword, final String startTime, final String endTime,
			final int operateType, final String userNos)
	{
		// The callback captures this call's page, so a result can be matched against the
		// activity's current page even after later requests have changed it.
		final AfinalClient client = mainApp.getAfinalClient();
		client.getSysLog(mainApp.getEnterpriseNo(), keyword, startTime, endTime, String.valueOf(operateType),
				userNos, page, pageSize, new HttpCallBack()
				{
					
					@Override
					public final void onResult(Object response, boolean hasError, String message)
					{
						// loadingMore is cleared before the isFinishing check, so paging is
						// released even when the activity is closing and the result is otherwise
						// ignored.
						loadingMore = false;
						if (!isFinishing())
						{
							if (hasError)
							{
								// Rolls the page counter back only when the failed request was a
								// later page and no newer request has moved it. For example,
								// scrolling advances page to 3, that request fails, and page
								// returns to 2 so the next scroll retries page 3.
								if (page > 1 && SystemLogActivity.this.page == page)
									SystemLogActivity.this.page = page - 1;
								MyDialog.ShowDialog(SystemLogActivity.this, findViewById(R.id.include_head), message);// 网络状态
								// 提示框
							}
							else
							{
								// The response is cast without a check; a successful result is
								// expected to be a Group of LogInfo.
								fetchedLogs = (Group<LogInfo>) response;
								
								// The "not found" view appears only when nothing has been loaded
								// at all. An empty later page keeps the existing entries and only
								// recomputes the footer state.
								if (fetchedLogs.size() == 0 && logs.size() <= 0)
								{
									emptyView.setVisibility(View.VISIBLE);
									emptyText.setText("没有找到相关系统日志");
								}
								else
								{
									if (fetchedLogs.size() > 0)
									{
										// The total is read from the first entry, so each log
										// entry is expected to carry the overall match count.
										totalCount = fetchedLogs.get(0).count;
										
										final StringBuilder buf = new StringBuilder();
										final Group<LogInfo> logsWithoutName = new Group<LogInfo>();
										final int size = fetchedLogs.size();
										// Each entry's user number is looked up in local storage.
										// Known names are set at once, while users with no stored
										// name (and a non-zero number) are gathered into a comma
										// list and a side group for one batch lookup.
										for (int i = 0; i < size; ++i)
										{
											final int userNo = fetchedLogs.get(i).userNo;
											UserInfo userInfo = colleagueService.getUserInfo(mainApp.getUserNo(),
													userNo, mainApp.getEnterpriseNo());
											
											if (userInfo.userName == null && userInfo.userNo != 0)
											{
												buf.append(userInfo.userNo).append(",");
												logsWithoutName.add(fetchedLogs.get(i));
											}
											else
												fetchedLogs.get(i).username = userInfo.userName;
										}
										
										// A length above 1 means at least one number plus its
										// trailing comma, for example "5,". The comma is removed
										// before the batch request.
										if (buf.length() > 1)
										{
											buf.deleteCharAt(buf.length() - 1);
											client.getColleagueVisits(mainApp.getUserNo(), mainApp.getEnterpriseNo(),
													buf.toString(), new HttpCallBack()
													{
														
														@Override
														public final void onResult(Object response, boolean hasError,
																String message)
														{
															// The parsed map fills the missing names, redraws
															// the list, and is saved locally through
															// batchUpdateUsers, so later pages can find these
															// names without a server call.
															final String str = (String) response;
															if (str != null)
															{
																try
																{
																	// 补全本地缺少的用户名并保存用户信息
																	final HashMap<Integer, UserInfo> userVisitsMap = UserParser
																			.parseInfo(new JSONObject(str));
																	// Each entry in logsWithoutName is looked up by its
																	// own userNo in the parsed map.
																	for (int j = 0, s = logsWithoutName.size(); j < s; ++j)
																	{
																		logsWithoutName.get(j).username = userVisitsMap
																				.get(logsWithoutName.get(j).userNo).userName;
																	}
																	listAdapter.notifyDataSetChanged();
																	colleagueService
																			.batchUpdateUsers(mainApp.getUserNo(),
																					mainApp.getEnterpriseNo(),
																					userVisitsMap);
																	
																}
																catch (JSONException e)
																{
																	e.printStackTrace();
																}
															}
															// Both collections are emptied after the reply
															// whether or not it parsed, since they belong only
															// to this page's lookup.
															logsWithoutName.clear();
															buf.delete(0, buf.length());
														}
														
														@Override
														public final void onFailure()
														{
														}
													});
										}
									}
									
									// A non-empty page 1 replaces the accumulated list, as after a
									// refresh. Later pages are appended to it.
									if ((fetchedLogs != null && fetchedLogs.size() > 0) && page == 1)
										logs.clear();
									emptyView.setVisibility(View.GONE);
									logs.addAll(fetchedLogs);
									listAdapter.notifyDataSetChanged();
									// The footer, and with it loading more, stays on while fewer
									// entries are held than the server's total. For example, with
									// a total of 25, two pages of 10 give 20 and keep it on, and
									// the third page brings the count to 25 and turns it off.
									if (totalCount > logs.size())
									{
										logList.setFooterEnabled(true);
									}
									else
									{
										logList.setFooterEnabled(false);
									}
								}
							}
							
							// Ends the pull-to-refresh indicator on both the error and success
							// paths.
							logList.refreshComplete();
							
							try
							{
								// dismiss is wrapped because the dialog may no longer be attached
								// to a window; the IllegalArgumentException this can raise is
								// swallowed.
								loadingDialog.dismiss();
							}
							catch (final IllegalArgumentException ignored)
							{
							}
						}
					}
					
					@Override
					public final void onFailure()
					{
						// The progress dialog is created once and reused; it is shown only when
						// needsProgress is set.
						if (loadingDialog == null)
						{
							loadingDialog = new ProgressDialog(SystemLogActivity.this);
							loadingDialog.setTitle("加载中");// 设置标题及内容
							loadingDialog.setMessage("数据加载中...");
							loadingDialog.setIndeterminate(true);
							loadingDialog.setCancelable(true);
						}
						
						if (needsProgress)
						{
							loadingDialog.show();
							needsProgress = false;
						}
						
						// Marks a load as in flight, so the end-of-list listener will not advance
						// page until onResult clears it.
						loadingMore = true;
					}
					
					@Override
					public final void onFinish()
					{
						// Dismisses the dialog again after the request ends, guarded in the same
						// way as in onResult.
						super.onFinish();
						
						try
						{
							loadingDialog.dismiss();
						}
						catch (final IllegalArgumentException ignored)
						{
						}
					}
				});
	}
	
	protected void onStart()
	{
		super.onStart();
	}
	
	/**
	 * 根据操作类型生成日志文字，"*"前为操作名称，后为操作描述
	 */
	static String setLogInfo(int operate, String title)
	{
		// Produces "name*description" text for an operate code, with title inserted into the
		// description. Unknown codes return an empty string, and so do the comma-split cases when
		// title is empty. For example, code 45 with title "Web" gives "登录*通过[Web]登录系统", which
		// getView splits at the star.
		String text = "";
		switch (operate)
		{
			case 1:
				text = "增加会议地点*增加了会议地点:[" + title + "]";
				break;
			case 2:
				text = "修改会议地点*修改了会议地点:[" + title + "]";
				break;
			case 3:
				text = "删除会议地点*删除了会议地点:[" + title + "]";
				break;
			case 4:
				text = "新建会议*新建了会议:[" + title + "]";
				break;
			case 5:
				text = "修改会议*修改了会议:[" + title + "]";
				break;
			case 6:
				text = "删除会议*删除了会议:[" + title + "]";
				break;
			case 7:
				text = "添加公告类别*添加了公告类别:[" + title + "]";
				break;
			case 8:
				text = "修改了公告类别*修改了公告类别:[" + title + "]";
				break;
			case 9:
				text = "删除公告类别*删除了公告类别:[" + title + "]";
				break;
			case 10:
				text = "添加公告*添加了公告:[" + title + "]";
				break;
			case 11:
				text = "修改公告*修改了公告:[" + title + "]";
				break;
			case 12:
				text = "删除公告*删除了公告:[" + title + "]";
				break;
			case 13:
				text = "新建计划*新建了计划:[" + title + "]";
				break;
			case 14:
				text = "修改计划*修改了计划:[" + title + "]";
				break;
			case 15:
				text = "删除计划*删除了计划:[" + title + "]";
				break;
			case 16:
				text = "要求下属写计划*要求下属写计划:[" + title + "]";
				break;
			case 17:
				text = "修改下属计划规则*修改下属计划规则:[" + title + "]";
				break;
			case 18:
				text = "删除下属计划规则*删除下属计划规则:[" + title + "]";
				break;
			case 19:
				text = "新建汇报*新建了汇报:[" + title + "]";
				break;
			case 20:
				text = "修改汇报*修改了汇报:[" + title + "]";
				break;
			case 21:
				text = "删除了汇报*删除了汇报:[" + title + "]";
				break;
			case 22:
				text = "要求下属写汇报*要求下属写汇报:[" + title + "]";
				break;
			case 23:
				text = "修改下属汇报规则*修改下属汇报规则:[" + title + "]";
				break;
			case 24:
				text = "删除下属汇报规则*删除下属汇报规则:[" + title + "]";
				break;
			case 25:
				text = "邀请员工注册*通过帮助注册添加了员工帐号:[" + title + "]，该员工已注册portal.example，等待对方加入";
				break;
			case 26:
				text = "添加员工帐号*通过帮助注册添加了员工帐号:[" + title + "]，等待对方登录并激活账号";
				break;
			case 27:
				text = "员工加入成功*[" + title + "]已成功加入至公司OA";
				break;
			case 28:
				text = "拒绝加入公司*[" + title + "]拒绝加入公司邀请";
				break;
			case 29:
				text = "员工激活成功*[" + title + "]的账号已激活并可正常使用";
				break;
			case 30:
				text = "新建权限组*添加了权限组[" + title + "]";
				break;
			case 31:
				// Some codes pack several values into title separated by commas and index the
				// split parts. Each of these cases builds text only for a non-empty title, and
				// expects as many parts as its message uses (two here, five for code 65, four for
				// codes 91 and 92).
				if (!title.equals(""))
				{
					String[] parts = title.split(",");
					text = "修改员工帐号*修改了邮箱，修改前为[" + parts[0] + "]，修改后为[" + parts[1] + "]";
				}
				break;
			case 32:
				text = "取消权限组*取消了权限组:[" + title + "]";
				break;
			case 33:
				if (!title.equals(""))
				{
					String[] parts = title.split(",");
					text = "修改员工帐号*修改了姓名，修改前为[" + parts[0] + "]，修改后为[" + parts[1] + "]";
				}
				break;
			case 34:
				if (!title.equals(""))
				{
					String[] parts = title.split(",");
					text = "修改员工帐号*修改了职务，修改前为[" + parts[0] + "]，修改后为[" + parts[1] + "]";
				}
				break;
			case 35:
				if (!title.equals(""))
				{
					String[] parts = title.split(",");
					text = "修改员工帐号*修改了部门，修改前为[" + parts[0] + "]，修改后为[" + parts[1] + "]";
				}
				break;
			case 36:
				text = "添加权限组*添加了权限组:[" + title + "]";
				break;
			case 37:
				text = "修改权限组的成员*修改了权限组:[" + title + "]的成员";
				break;
			case 38:
				text = "修改权限组的权限值*修改了权限组:[" + title + "]的权限值";
				break;
			case 39:
				text = "";
				break;
			case 40:
				text = "删除了权限组*删除了权限组:[" + title + "]";
				break;
			case 41:
				text = "修改了老板账号*修改了老板账号";
				break;
			case 42:
				text = "修改了系统管理员账号*修改了系统管理员账号";
				break;
			case 43:
				text = "修改安全设置*修改了安全设置";
				break;
			case 44:
				text = "修改新员工入职问候*修改了新员工入职问候";
				break;
			case 45:
				text = "登录*通过[" + title + "]登录系统";
				break;
			case 46:
				text = "退出*退出系统";
				break;
			case 47:
				if (!title.equals(""))
				{
					String[] parts = title.split(",");
					text = "附件*在[" + parts[0] + "]上传了附件[" + parts[1] + "]";
				}
				break;
			case 48:
				if (!title.equals(""))
				{
					String[] parts = title.split(",");
					text = "附件*在[" + parts[0] + "]删除了附件[" + parts[1] + "]";
				}
				break;
			case 49:
				text = "添加任务*添加了任务[" + title + "]";
				break;
			case 50:
				text = "修改任务*修改了任务[" + title + "]";
				break;
			case 51:
				text = "删除任务*删除了任务[" + title + "]";
				break;
			case 52:
				text = "添加表单类别*添加了表单类别:[" + title + "]";
				break;
			case 53:
				text = "修改表单类别*修改了表单类别:[" + title + "]";
				break;
			case 54:
				text = "删除表单类别*删除了表单类别:[" + title + "]";
				break;
			case 55:
				text = "添加流程类别*添加了流程类别:[" + title + "]";
				break;
			case 56:
				text = "修改流程类别*修改了流程类别:[" + title + "]";
				break;
			case 57:
				text = "删除流程类别*删除了流程类别:[" + title + "]";
				break;
			case 58:
				text = "新建表单*新建了一个表单:[" + title + "]";
				break;
			case 59:
				text = "修改表单*修改了表单:[" + title + "]";
				break;
			case 60:
				text = "删除表单*删除了表单:[" + title + "]";
				break;
			case 61:
				text = "新建流程*新建了一个流程:[" + title + "]";
				break;
			case 62:
				text = "修改流程*修改了流程:[" + title + "]";
				break;
			case 63:
				text = "删除流程*删除了流程:[" + title + "]";
				break;
			case 64:
				text = "提交申请*提交了一个申请:[" + title + "]";
				break;
			case 65:
				if (!title.equals(""))
				{
					String[] parts = title.split(",");
					text = "审批*处理了申请单[" + parts[0] + "(" + parts[1] + " " + parts[2] + ")的[" + parts[3]
							+ "]步骤:[" + parts[4] + "]";
				}
				break;
			case 66:
				text = "添加部门*添加了部门:[" + title + "]";
				break;
			case 67:
				text = "删除部门*删除了部门:[" + title + "]";
				break;
			case 68:
				text = "编辑部门*编辑了部门:[" + title + "]";
				break;
			case 69:
				text = "添加职务*添加了职务:[" + title + "]";
				break;
			case 70:
				text = "修改职务*修改了职务:[" + title + "]";
				break;
			case 71:
				text = "删除职务*删除了职务:[" + title + "]";
				break;
			case 72:
				text = "删除员工帐号*删除了员工[" + title + "]的账号";
				break;
			case 73:
				text = "禁止员工帐号*禁用了员工[" + title + "]的账号";
				break;
			case 74:
				text = "启用员工帐号*启用了员工[" + title + "]的账号";
				break;
			case 75:
				if (!title.equals(""))
				{
					String[] parts = title.split(",");
					text = "修改安全设置*外网访问时段由[" + parts[0] + "]改为[" + parts[1] + "]";
				}
				break;
			case 76:
				if (!title.equals(""))
				{
					String[] parts = title.split(",");
					text = "修改安全设置*加入公司验证模式由[" + parts[0] + "]改为[" + parts[1] + "]";
				}
				break;
			case 77:
				text = "发起活动*发起了一个活动:[" + title + "]的账号";
				break;
			case 78:
				text = "修改活动*修改了活动:[" + title + "]的账号";
				break;
			case 79:
				text = "删除活动*删除了活动:[" + title + "]的账号";
				break;
			case 80:
				text = "转让超级管理员*将超级管理员转让给[" + title + "]的账号";
				break;
			case 81:
				text = "退出公司*通过[退出公司]功能退出了公司";
				break;
			case 82:
				text = "查看文件夹*查看了文件夹[" + title + "]";
				break;
			case 83:
				text = "删除文件夹*删除文件夹[" + title + "]";
				break;
			case 84:
				text = "新建文件夹*新建文件夹[" + title + "]";
				break;
			case 85:
				text = "查看文件*查看了文件[" + title + "]";
				break;
			case 86:
				text = "上传*上传了文件[" + title + "]";
				break;
			case 87:
				text = "下载*下载了文件[" + title + "]";
				break;
			case 88:
				text = "删除文件*删除文件[" + title + "]";
				break;
			case 89:
				if (!"".equals(title))
				{
					String[] parts = title.split(",");
					text = "重命名文件夹*文件夹[" + parts[0] + "]重命名为[" + parts[1] + "]";
				}
				break;
			case 90:
				if (!"".equals(title))
				{
					String[] parts = title.split(",");
					text = "重命名文件*文件[" + parts[0] + "]重命名为[" + parts[1] + "]";
				}
				break;
			case 91:
				if (!"".equals(title))
				{
					String[] parts = title.split(",");
					text = "设置文件夹权限*设置文件夹[" + parts[0] + "]的权限,当前权限为:查看权限(" + parts[1] + ");写入权限("
							+ parts[2] + ");管理权限(" + parts[3] + ")";
				}
				break;
			case 92:
				if (!"".equals(title))
				{
					String[] parts = title.split(",");
					text = "设置权限*设置文件[" + parts[0] + "]的权限,当前权限为:查看权限(" + parts[1] + ");写入权限(" + parts[2]
							+ ");管理权限(" + parts[3] + ")";
				}
				break;
			case 93:
				if (!"".equals(title))
				{
					String[] parts = title.split(",");
					text = "设置文件夹共享*设置文件夹[" + parts[0] + "]的共享,当前共享(" + parts[1] + ")";
				}
				break;
			case 94:
				if (!"".equals(title))
				{
					String[] parts = title.split(",");
					text = "设置文件共享*设置文件[" + parts[0] + "]的共享,当前共享(" + parts[1] + ")";
				}
				break;
			case 95:
				if (!"".equals(title))
				{
					String[] parts = title.split(",");
					text = "修改文件夹的基本信息*修改了文件夹[" + parts[0] + "]的基本信息,当前信息为:属性(" + parts[1] + ");描述:("
							+ parts[2] + ")";
				}
				break;
			case 96:
				if (!"".equals(title))
				{
					String[] parts = title.split(",");
					text = "修改文件基本信息*修改了文件[" + parts[0] + "]的基本信息,当前信息为:属性(" + parts[1] + ");描述:("
							+ parts[2] + ")";
				}
				break;
			case 97:
				text = "新建客户*新建了客户[" + title + "]";
				break;
			case 102:
				text = "新建服务拜访*新建了记录[" + title + "]";
				break;
			// Codes not listed, including those between 97 and 102, fall through here and leave
			// text empty.
			default:
				break;
		}
		return text;
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 101, the colleague picker, is handled. A null Intent (for example, when the
		// picker is left without a result) keeps the previous selection.
		switch (requestCode)
		{
			case 101:
			{
				if (data != null)
				{
					// executives is the display text shown in the field, and usernostr holds the
					// user numbers sent as the filter.
					String exeStr = data.getStringExtra("executives");
					userNos = data.getStringExtra("usernostr");
					userFilterEdit.setText(exeStr);
				}
				break;
			}
		}
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// After finishing with the slide-out animation, the event is still passed to super, so any
		// default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			SystemLogActivity.this.finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The adapter reads the activity's logs directly, so every change to that group must be
	 * followed by notifyDataSetChanged on the UI thread.
	 */
	class ListAdapter extends BaseAdapter
	{
		String				inflaterService	= Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater		inflater;
		final SystemLogActivity	activity;
		
		public ListAdapter(SystemLogActivity activity, Context context)
		{
			this.activity = activity;
			// The inflater comes from the Context passed in, which onCreate supplies as the
			// activity itself.
			inflater = (LayoutInflater) context.getSystemService(inflaterService);
		}
		
		
		public int getCount()
		{
			return activity.logs.size();
		}
		
		
		public Object getItem(int position)
		{
			// getItem and getItemId return fixed values; rows are built from activity.logs by
			// position in getView instead.
			return null;
		}
		
		
		public long getItemId(int position)
		{
			return 0;
		}
		
		
		public View getView(final int position, View view, ViewGroup viewGroup)
		{
			ViewHolder holder = null;
			// Standard row recycling: a new row is inflated and its views cached in a ViewHolder
			// stored as the tag, and a recycled row reuses that holder.
			if (view == null)
			{
				view = inflater.inflate(R.layout.log_list_item, null);
				view.setBackgroundColor(Color.WHITE);
				
				holder = new ViewHolder(activity);
				holder.titleText = (TextView) view.findViewById(R.id.title_txt);
				holder.userText = (TextView) view.findViewById(R.id.user_text);
				holder.ipText = (TextView) view.findViewById(R.id.ip_text);
				holder.timeText = (TextView) view.findViewById(R.id.time_text);
				holder.iconView = (ImageView) view.findViewById(R.id.icon_view);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			
			LogInfo log = activity.logs.get(position);
			LogInfo logItem = activity.logs.get(position);
			activity.mainApp = (MainApp) activity.getApplication();
			String logtext = SystemLogActivity.setLogInfo(log.operate, logItem.title);
			// Link markup that may be present in the text is removed, so only the link text
			// remains.
			logtext = logtext.replaceAll("<a href[^>]*>", "");
			logtext = logtext.replaceAll("</a>", "");
			String logtitle = "";
			// Maps the entry's module type to a label. Types not listed, such as 17 and 18, leave
			// the label empty.
			switch (log.type)
			{
				case 1:
				{
					logtitle = "项目";
					break;
				}
				case 2:
				{
					logtitle = "任务";
					break;
				}
				case 3:
				{
					logtitle = "会议";
					break;
				}
				case 4:
				{
					logtitle = "审批";
					break;
				}
				case 5:
				{
					logtitle = "汇报";
					break;
				}
				case 6:
				{
					logtitle = "计划";
					break;
				}
				case 7:
				{
					logtitle = "员工帐户";
					break;
				}
				case 8:
				{
					logtitle = "部门";
					break;
				}
				case 9:
				{
					logtitle = "权限组";
					break;
				}
				case 10:
				{
					logtitle = "系统管理";
					break;
				}
				case 11:
				{
					logtitle = "登录退出";
					break;
				}
				case 12:
				{
					logtitle = "附件";
					break;
				}
				case 13:
				{
					logtitle = "评论";
					break;
				}
				case 14:
				{
					logtitle = "公告";
					break;
				}
				case 15:
				{
					logtitle = "职位";
					break;
				}
				case 16:
				{
					logtitle = "活动";
					break;
				}
				case 19:
				{
					logtitle = "服务拜访";
					break;
				}
			}
			
			// The text before the star becomes the bracketed title, prefixed with the module
			// label. The text after it is appended to the user name. For example, type 11 with
			// code 46 gives the title "[登录退出-退出]" and the user line "<username>退出系统".
			int starPos = logtext.indexOf("*");
			
			if (starPos != -1)
			{
				holder.titleText.setText("[" + logtitle + "-" + logtext.substring(0, starPos) + "]");
				holder.userText.setText(log.username + logtext.substring(starPos + 1, logtext.length()));
			}
			else
			{
				// Without a star, which happens when setLogInfo returns an empty string, the title
				// becomes "[label-]" and the user line shows the bare name.
				holder.titleText.setText("[" + logtitle + "-" + logtext + "]");
				holder.userText.setText(log.username + logtext);
			}
			holder.ipText.setText(log.ip);
			holder.ipText.setTextSize(Skin.itemInfoTextSize);
			holder.ipText.setTextColor(Skin.itemInfoTextColor);
			holder.timeText.setText(log.actiontime);
			holder.timeText.setTextSize(Skin.itemInfoTextSize);
			holder.timeText.setTextColor(Skin.itemInfoTextColor);
			return view;
		}
	}
	
	/**
	 * Caches one row's child views so that getView does not call findViewById again for a recycled
	 * row.
	 */
	public final class ViewHolder {
		public TextView		titleText;
		public TextView		userText;
		public TextView		ipText;
		public TextView		timeText;
		public ImageView	iconView;
		final SystemLogActivity	activity;
		
		public ViewHolder(SystemLogActivity activity)
		{
			this.activity = activity;
		}
	}
	
}
