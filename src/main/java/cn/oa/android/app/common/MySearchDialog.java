/*
 * Provides a reusable full-width search dialog that queries one of ten list modules on the server,
 * page by page, and opens the matching detail screen for a tapped result. A caller must invoke
 * open() first: it fixes the module key, action and sub-type, sets the hint and row layout, loads
 * the saved search history, builds the result adapter and shows the dialog. Tapping the search
 * button resets to page 1 and calls search(), which routes the query to that module's AfinalClient
 * call. The shared HttpCallBack saves the term, parses the reply with the module's parser code,
 * and replaces or extends the accumulated results. Scrolling to the end calls onLoadMore() for the
 * next page, and clearing the input brings the history list back.
 */
package cn.oa.android.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.FlowLayout;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.active.ActiveDetailActivity;
import cn.oa.android.app.background.TaskUtils;
import cn.oa.android.app.cases.CasesDetailActivity;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.customer.CustomerDetailTabActivity;
import cn.oa.android.app.meeting.MeetingDetailsActivity;
import cn.oa.android.app.news.NewsDetailActivity;
import cn.oa.android.app.plan.PlanDetailActivity;
import cn.oa.android.app.pms.PmsDetailActivity;
import cn.oa.android.app.report.ReportDetailActivity;
import cn.oa.android.app.tasksmanage.TaskDetailActivity;
import cn.oa.android.app.visit.VisitDetailActivity;
import cn.oa.android.app.widget.ChrysanthemumLoadingDialog;
import cn.oa.android.app.widget.CleanableEditText;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.xlistview.XListView;
import cn.oa.android.util.StringUtil;
import cn.oa.android.util.UiUtil;
import cn.oa.android.util.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.MyHttpHandler;

/**
 * 可公用搜索类
 */
public class MySearchDialog extends Dialog implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Its trimmed text is the search term for every request and the history entry saved when each
	 * request starts. Clearing it restores the history view.
	 */
	CleanableEditText searchInput;
	Context context;
	/**
	 * Created lazily by showLoading() and then reused; hideLoading() dismisses it only when it
	 * exists.
	 */
	private ChrysanthemumLoadingDialog loadingDialog;
	/**
	 * The constructor casts the given Context to Activity, so the dialog can only be built from an
	 * Activity. That activity starts the detail screens and hosts the message dialogs.
	 */
	Activity activity;
	public MainApp app;

	// 分页
	int pageIndex = 1;
	/**
	 * Rows requested per page. showResults() compares the accumulated count with it to decide
	 * whether more pages can exist.
	 */
	private int pageSize = 10;
	/**
	 * The server-reported total taken from the latest page's message count. It stays -1 until a
	 * page arrives, so onLoadMore() does nothing before the first result.
	 */
	private int totalCount = -1;

	/**
	 * Saved search terms for the current module. They are re-read from historyDb in open() and
	 * whenever the input is cleared, and onItemClick indexes them by list position.
	 */
	private List<String> history;
	/**
	 * Assigned only in open(), so the callback and onTextChanged depend on open() having run
	 * first.
	 */
	HistotyTaskSqlite historyDb;
	ListView historyList;
	/**
	 * Results accumulated across pages and shared with listAdapter. Page 1 replaces the contents
	 * and later pages append to them.
	 */
	Group<ListInfo> results;
	MyListAdapter listAdapter;
    RelativeLayout emptyView;

	/**
	 * Handle of the request in flight. search() checks it before starting another, so only one
	 * query per dialog is tracked.
	 */
	private MyHttpHandler handler;

	String moduleType;// customer
	String subType;// 小分类标识
	private String extraParam;
	/**
	 * Module-specific list mode. It is passed to every request and read by the row renderer and
	 * the click handler; several modules treat 0, 1 and 2 differently.
	 */
	int action = 0;
	/**
	 * Row layout chosen per module in open() and passed to the adapter. It must contain the view
	 * ids that the matching convert() branch writes to.
	 */
	private int layoutId;
	private XListView resultList;
    private RelativeLayout cancelLayout;
    private RelativeLayout searchLayout;

    /**
     * True from the callback's onStart until onResult, which keeps onLoadMore() from starting a
     * second page while one is loading.
     */
    boolean requesting ;
    /**
     * Used only to look up a visitor's name for visit rows.
     */
    ColleagueService colleagueService;
    String draftFlag ="";// 不传=="",传"draft"来判断
	/**
	 * Inflates the layout, wires the click, item, load-more and text listeners, then pins the
	 * window to the top edge at full display width and allows cancel by back press or outside
	 * touch. Nothing can be searched until open() supplies the module.
	 */
	public MySearchDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.activity = (Activity)context;
		// results is created once here and never replaced, so the adapter built in each open()
		// call shares the same list object.
		results = new Group<ListInfo>();
		colleagueService = new ColleagueService(context);
		setContentView(R.layout.popup_global_search);

		app = (MainApp) activity.getApplication();
		searchInput = (CleanableEditText) findViewById(R.id.editText_search_for);
        emptyView = (RelativeLayout)findViewById(R.id.emptyViewGroup);
        cancelLayout = (RelativeLayout)findViewById(R.id.canel_search_layout);
        searchLayout = (RelativeLayout)findViewById(R.id.initiate_search_layout);
        searchLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        emptyView.setVisibility(View.GONE);
		historyList = (ListView) findViewById(R.id.history_list);
		resultList = (XListView) findViewById(R.id.result_list);
		// The result list and the history list share one onItemClick, which tells them apart by
		// view id.
		resultList.setOnItemClickListener(this);
		resultList.setup();
		resultList.setXListViewListener(this);
		historyList.setOnItemClickListener(this);
		searchLayout.setOnClickListener(this);
		searchInput.addTextChangedListener(this);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		window.setGravity(Gravity.TOP);
		// The width comes from the display so the top-anchored dialog spans the screen. The params
		// must be written back with setAttributes for the change to apply.
		params.width = d.getWidth();
		window.setAttributes(params);

		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

    /**
     * Only "draft" changes behaviour. Plan and report requests carry it, their rows show the draft
     * icon, and their detail screens receive isFromdraft, so set it before searching.
     */
    public final void setDraftFlag(String draftFlag){
        this.draftFlag = draftFlag;
    }


	/**
	 * Starts one page request for the current module using pageIndex, pageSize, action, subType
	 * and extraFilter, and keeps the handle in handler. Results arrive through callback. For an
	 * unknown moduleType no request is made.
	 */
	private void search(String glob) {
		// When the previous handler's c() reports AsyncTask.Status.RUNNING, e() is called on it
		// and the reference is dropped, so a new search or page is not tracked alongside the old
		// one.
		if (handler!=null&&handler.c()==AsyncTask.Status.RUNNING) {
			handler.e();
			handler = null;
		}

		AfinalClient client = app.getAfinalClient();
		// customer, visit, and case with action 1 convert subType with Integer.parseInt, so a
		// non-numeric sub-type throws NumberFormatException there. pms, task, meeting, plan,
		// report and news pass it as text.
		if ("customer".equals(moduleType)) {
			handler = client.getCustomerList(app.getUserNo(),
					app.getEnterpriseNo(),
					extraFilter,
					pageIndex,
					pageSize,
					action,
					glob,
                    Integer.parseInt(subType),
					callback);

		} else if ("pms".equals(moduleType)) {

			handler = client.getPmsList(app.getUserNo(), app.getEnterpriseNo(),
					pageIndex, pageSize,
					extraFilter, String.valueOf(subType), action, glob, callback);
		} else if ("visit".equals(moduleType)) {
			handler = client.getMyVisitList(app.getUserNo(),
					app.getEnterpriseNo(), pageIndex, pageSize,
					(extraFilter), Integer.parseInt(subType), glob,
					action, callback);
		} else if ("task".equals(moduleType)) {
			handler = client.getTaskList(action, app.getUserNo(),
					app.getEnterpriseNo(), pageIndex, pageSize,
					extraFilter, subType, glob, callback);
		} else if ("meetting".equals(moduleType)) {
			// The meeting call also passes the fixed argument "all" ahead of the filter.
			handler = client.getMeetingList(app.getUserNo(),
					app.getEnterpriseNo(), pageIndex, pageSize, "all",
					extraFilter, subType, action, glob, callback);
		} else if ("plan".equals(moduleType)) {
			// Plan and report are the only modules whose request carries draftFlag.
			handler = client.getPlanList(app.getUserNo(),
					app.getEnterpriseNo(), pageIndex, pageSize, extraFilter,
					action, subType, draftFlag, glob, callback);
		} else if ("report".equals(moduleType)) {
			handler = client.getReportList(app.getUserNo(),
					app.getEnterpriseNo(), pageIndex, pageSize, extraFilter,
					action, subType, draftFlag, glob, callback);
		} else if ("news".equals(moduleType)) {
			handler = client.getNewsList(app.getUserNo(),
					app.getEnterpriseNo(), pageIndex, pageSize, action,
					subType, extraFilter, glob, callback);
		} else if("active".equals(moduleType)){
			// For active, action 0 sends sub-type 0 without parsing subType; any other action
			// parses it as an integer.
			handler = client.getMyActiveList(app.getUserNo(),
					app.getEnterpriseNo(), pageIndex, pageSize, action,extraFilter, action==0?0:Integer.parseInt(subType), glob, callback);
			
		}else if("case".equals(moduleType)){
			// Case searches with action 1 use the case list call with a numeric sub-type. Every
			// other action uses the to-do call, which also takes extraParam from open()'s second
			// argument.
			if(action == 1){

				handler = client.getCaseList(app.getUserNo(), app.getEnterpriseNo(), pageIndex, pageSize, extraFilter, Integer.parseInt(subType), glob, callback);
			}else {

				handler = client.getTodoCaseList(app.getUserNo(), app.getEnterpriseNo(), pageIndex, pageSize, extraFilter, subType, extraParam, glob, callback);
			}
		}
	}

	private void setSearchHint(String msg) {
		searchInput.setHint(msg);

	}

	/**
	 * One callback serves every module and page. It reads moduleType, pageIndex and searchInput
	 * when it runs, so those fields must still describe the request that is replying.
	 */
	HttpCallBack callback = new HttpCallBack() {

		@Override
		public void onStart() {
			// The term is saved on every page start, load-more pages included, using the input's
			// current trimmed text.
			showLoading();
			requesting = true;
			// 保存搜索词
			historyDb.addHistory(moduleType, searchInput.getText().toString()
					.trim());

		}

        @Override
        public void onFailure() {
        }

        @Override
        public void onResult(Object result, boolean error, String strMessage) {
            // Cleared before any branch, so a failed parse or an error reply still lets
            // onLoadMore() run again.
            requesting = false;
            if (!error) {
                String json = (String) result;
                Group<ListInfo> infos = null;

                // Each module has its own parser code for TaskUtils.parserList. A moduleType not
                // listed here leaves infos null and ends in the parse-failure dialog.
                if ("customer".equals(moduleType)) {
                    infos = TaskUtils.parserList(json, 8);
                } else if ("pms".equals(moduleType)) {

                    infos = TaskUtils.parserList(json, 9);
                } else if ("visit".equals(moduleType)) {
                    infos = TaskUtils.parserList(json, 7);
                } else if ("task".equals(moduleType)) {
                    infos = TaskUtils.parserList(json, 10);
                } else if ("meetting".equals(moduleType)) {
                    infos = TaskUtils.parserList(json, 6);
                } else if ("plan".equals(moduleType)) {
                    infos = TaskUtils.parserList(json, 2);
                } else if ("report".equals(moduleType)) {
                    infos = TaskUtils.parserList(json, 3);
                } else if ("news".equals(moduleType)) {
                    infos = TaskUtils.parserList(json, 1);

                } else if("active".equals(moduleType)){
                    infos = TaskUtils.parserList(json, 5);

                }else if("case".equals(moduleType)){
                    infos = TaskUtils.parserList(json, 11);
                }
                // A non-empty page is merged: page 1 replaces the list and later pages append to
                // it. showResults() then gets this page for its message count and the accumulated
                // size.
                if (infos != null&&infos.size()>0) {

                    if (pageIndex == 1) {
                        results.clear();
                    }
                    results.addAll(infos);

                        showResults(infos, results.size());
                        listAdapter.notifyDataSetChanged();
                } else {
                    // A null parse result stops here after the error dialog. It skips the common
                    // tail but still hides the history list and the loading dialog itself.
                    if (infos == null) {
                        MyDialog.ShowDialog(activity,activity.findViewById(R.id.dialog_show), "数据解析失败");
                        historyList.setVisibility(View.GONE);
                        hideLoading();
                        return;
                    }else {
                        // An empty page after the first keeps what is already shown. The empty
                        // view appears when the first page is empty, or when the message count is
                        // -1; either case wipes any results already listed.
                        if (pageIndex == 1 || infos.getMsgCount()==-1) {
                            if (results.size()>0) {
                                results.clear();
                                listAdapter.notifyDataSetChanged();
                            }
                            emptyView.setVisibility(View.VISIBLE);

                        }
                    }

                }

            } else {
                // An error reply only shows the server message; existing results and the empty
                // view are left as they were.
                MyDialog.ShowDialog(activity,activity.findViewById(R.id.dialog_show), strMessage);
            }

            // Both the success and error paths end here, so the history list is hidden after any
            // reply that reaches this point.
            historyList.setVisibility(View.GONE);
            hideLoading();
        }

    };

	/**
	 * Turns load-more on only when the server total exceeds the rows listed and the list holds at
	 * least one full page. With pageSize 10 and a total of 25, 10 listed rows enable it and 25
	 * disable it; with a total of 8, the 8 rows are under a page, so it stays off. Once any row
	 * exists, the result list replaces the empty view. A null page changes nothing.
	 */
	public final void showResults(Group<? extends ApiDataType> infos,
			int resultCount) {
		if (infos != null) {
			// infos is the page just received, not the accumulated list. resultCount is the size
			// of the accumulated list, so totalCount is refreshed from each page.
			totalCount = infos.getMsgCount();
			 if (totalCount > resultCount&&resultCount>=pageSize) {
                resultList.setLoadMoreEnabled(true);
            } else {
                resultList.setLoadMoreEnabled(false);
            }
			if (resultCount> 0) {
                emptyView.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
			}
			
		}
	}

	/**
	 * Creates the loading dialog on first use with the host activity. It returns what
	 * showIfNetworkAvailable() reports, which the callback's onStart does not check.
	 */
	public final boolean showLoading() {

		if (loadingDialog == null) {
			loadingDialog = new ChrysanthemumLoadingDialog(activity);

		}
		return loadingDialog.showIfNetworkAvailable();
	}

	public final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

	}

	/**
	 * 显示对话框，自动在输入框获得焦点
	 */
	@Override
	public void show() {

		super.show();
		// The keyboard is forced open from a one-shot Timer 100 ms after super.show(). The task
		// runs on the Timer's own thread and cancels the Timer, so that thread ends after one run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				timer.cancel();
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canel_search_layout:
			dismiss();
			break;
		// A blank term only shows a toast. Otherwise the list scrolls to the top and paging
		// restarts at 1, so the callback replaces rather than appends.
		case R.id.initiate_search_layout:
			if(TextUtils.isEmpty(searchInput.getText().toString().trim())){
				Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				//ListView的跳转到顶部
				resultList.setSelection(0);
				//初始页数等于1
				pageIndex = 1;

				search(searchInput.getText().toString().trim());
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Extra filter text sent with every request; nothing in this class assigns it beyond its empty
	 * start value.
	 */
	protected String extraFilter = "";
	/**
	 * Must be called before the dialog is used. param[0] becomes subType and must be present, or
	 * indexing throws ArrayIndexOutOfBoundsException. param[1], when given, becomes extraParam;
	 * otherwise the value from an earlier open() call is kept. The method resets the screen to the
	 * history view and ends by showing the dialog itself.
	 */
	public final void open(String moduleType, int action, String ... param) {
		this.moduleType = moduleType;
		this.action = action;
		this.subType = param[0];
		if(param.length>1){
			this.extraParam = param[1];
		}
		if ("customer".equals(moduleType)) {
			setSearchHint("客户编号、客户名称、联系人、联系电话");
		} else if ("pms".equals(moduleType)) {
			setSearchHint("发件人、标题、内容、标签");
		} else if ("visit".equals(moduleType)) {
			setSearchHint("客户名称、服务拜访人员");
		} else if ("task".equals(moduleType)) {
			setSearchHint("任务名称");
		} else if ("meetting".equals(moduleType)) {
			setSearchHint("主题、 参与人和内容");
		} else if ("plan".equals(moduleType)) {
			// Plan and report add the person field to the hint only for action 1; every other
			// action uses the subject-only hint.
			if (action == 0) {
				setSearchHint("主题");
			} else if (action == 1) {
				setSearchHint("主题、计划人");
			} else {
				setSearchHint("主题");
			}
		} else if ("report".equals(moduleType)) {
			if (action == 0) {
				setSearchHint("主题");
			} else if (action == 1) {
				setSearchHint("主题、汇报人");
			} else {
				setSearchHint("主题");
			}
		} else if ("news".equals(moduleType)) {
			setSearchHint("标题");
		}else if("active".equals(moduleType)){
			setSearchHint("活动名称");
		}else if("case".equals(moduleType)){
			setSearchHint("申请单名称、申请单摘要、申请人姓名");
		}
		
	   // Plan and report share one row layout, as do meeting and active. A module not listed keeps
	   // the previous layoutId.
	   if ("customer".equals(moduleType)) {
            layoutId = R.layout.common_list_item;
        } else if ("pms".equals(moduleType)) {
            layoutId = R.layout.pms_list_item;
        } else if ("visit".equals(moduleType)) {

            layoutId = R.layout.visit_list_item;
        } else if ("task".equals(moduleType)) {

            layoutId = R.layout.task_list_item;
        } else if ("meetting".equals(moduleType)) {

            layoutId = R.layout.meeting_list_item;
        } else if ("plan".equals(moduleType)) {

            layoutId = R.layout.part_agenda_item;
        } else if ("report".equals(moduleType)) {

            layoutId = R.layout.part_agenda_item;
        } else if ("news".equals(moduleType)) {

            layoutId = R.layout.news_activity_list_item;
        } else if("active".equals(moduleType)){
            layoutId = R.layout.meeting_list_item;

        }else if("case".equals(moduleType)){
            layoutId = R.layout.case_mine_review_list_item;

        }
	   // Results from an earlier open() are dropped, so the new adapter starts empty.
	   results.clear();
       emptyView.setVisibility(View.GONE);
		// History is stored per module key, so each module lists only its own past terms.
		historyDb = HistotyTaskSqlite.getInstance(context);
		history = historyDb.getHistory(moduleType);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, history);

		historyList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// hasTyped is cleared before the input is emptied. If setText fires onTextChanged, the
		// reset branch is skipped, which on the first open also avoids touching listAdapter before
		// it is built below.
		hasTyped = false;
		searchInput.setText("");
		historyList.setVisibility(View.VISIBLE);
		// 隐藏结果ListView
		resultList.setVisibility(View.GONE);
        // A new adapter is built on each open(), so convert() sees the current module and action;
        // refresh() is left empty.
        listAdapter = new MyListAdapter(activity, layoutId, results,Skin.listRowBackground) {

            @Override
            protected void refresh() {
            }

            @Override
            protected void convert(BaseAdapterHelper helper, ListInfo item) {
                // 客户搜索
                if ("customer".equals(moduleType)) {
                    // Status 0 gets a gray dot, 1 a green dot, and any other value a red dot.
                    if (item.getStatus() == 0) {
                        helper.setImageResource(R.id.status_img,
                                R.drawable.crm_dots_gray);
                    } else if (item.getStatus() == 1) {
                        helper.setImageResource(R.id.status_img,
                                R.drawable.crm_dots_green);
                    } else {
                        helper.setImageResource(R.id.status_img,
                                R.drawable.crm_dots_red);
                    }

                    helper.setText(R.id.item_title, item.getTitle());

                    String contact = "";

                    // Only the first contact's name is shown; with no contacts, the label is
                    // followed by an empty name.
                    if (item.mContacts != null && item.mContacts.size() > 0) {
                        contact = item.mContacts.get(0).name;
                    }


                    helper.setText(R.id.item_last_activity, activity.getString(R.string.low_contecter) + ":" + Html.fromHtml(contact).toString());
                } else if ("pms".equals(moduleType)) {    //企信搜索

                    // For action 0, ismoresend 0 prefixes the title with the group-send tag,
                    // is_read 0 picks the open-mail icon, and a positive replay count shows the
                    // reply badge. Other actions show a pen icon and hide the badge.
                    if (action == 0) {

                        if (item.ismoresend == 0) {
                            helper.setText(R.id.mailer, "[群发]"
                                    + Html.fromHtml(item.getTitle()).toString());
                        } else {
                            helper.setText(R.id.mailer, Html.fromHtml(item.getTitle()).toString());
                        }
                        helper.setImageResource(R.id.status_img, item.is_read == 0 ? R.drawable.crm_icon_email_open : R.drawable.crm_icon_email_close);
                        if (item.replay > 0) {
                            helper.setText(R.id.date, item.getTime().substring(5, 10));
                            helper.getView(R.id.reply_count).setVisibility(View.VISIBLE);
                            helper.setText(R.id.reply_count, item.replay + "条新回复");
                        } else {
                            helper.getView(R.id.reply_count).setVisibility(View.GONE);
                        }

                    } else if (action == 1) {
                        helper.setText(R.id.mailer, Html.fromHtml(item.getTitle()).toString());
                        helper.getView(R.id.reply_count).setVisibility(View.GONE);
                        helper.setImageResource(R.id.status_img, R.drawable.crm_icon_pen);
                    } else {
                        helper.setText(R.id.mailer, Html.fromHtml(item.getTitle()).toString());

                        helper.getView(R.id.reply_count).setVisibility(View.GONE);
                        helper.setImageResource(R.id.status_img, R.drawable.crm_icon_pen);
                    }

                    helper.setText(R.id.date, StringUtil.listTime(item.getTime()));

                    String content = item.getContent();
                    if (content != null && !content.equals("")) {
                        helper.setText(R.id.item_content, Html.fromHtml(content).toString());
                    } else {
                        helper.setText(R.id.item_content, "");
                    }


                    // The attachment icon is shown for any value other than the empty string, null
                    // included.
                    if (!"".equals(item.getmAttachments())) {
                        helper.getView(R.id.attachments).setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.attachments, R.drawable.crm_icon_pms_attach);
                    } else {
                        helper.getView(R.id.attachments).setVisibility(View.GONE);
                    }
                    FlowLayout mailLabels = (FlowLayout) helper.getView(R.id.mail_labels);
                    // Labels are rebuilt on each bind: the flow layout is emptied before ViewUtil
                    // adds the label views, so a reused row does not keep old labels.
                    if ("".equals(item.getmLabels()) || item.getmLabels() == null) {
                        mailLabels.setVisibility(View.GONE);
                    } else {
                        mailLabels.setVisibility(View.VISIBLE);
                        mailLabels.removeAllViews();
                        ViewUtil.setListLabelLay(context, "pms", item, mailLabels);
                    }
                } else if ("visit".equals(moduleType)) {

                    // Type 0 is a visit and any other type a service call. For action 1, status 1
                    // or 0 then replaces that icon with the past or not-started icon.
                    helper.setText(R.id.visit_type, item.getTypeId() == 0 ? "[拜访]" : "[服务]");
                    helper.setImageResource(R.id.status_img, item.getTypeId() == 0 ? R.drawable.crm_icon_visiting : R.drawable.crm_icon_calling);
                    if (action == 1) {
                        if (item.getStatus() == 1) {
                            helper.setImageResource(R.id.status_img, R.drawable.crm_icon_task_past);

                        } else if (item.getStatus() == 0) {
                            helper.setImageResource(R.id.status_img, R.drawable.crm_icon_task_not_start2);

                        }


                    }

                    // The title is decoded twice. An entity-escaped string such as
                    // &lt;b&gt;x&lt;/b&gt; becomes <b>x</b> after the first pass and a bold x
                    // after the second.
                    helper.setSpannedText(R.id.visit_content, Html.fromHtml(Html.fromHtml(item.getTitle()).toString()));


                    helper.setText(R.id.visit_time, StringUtil.deleteSecond(item.getTime()));


                    // An unread count of exactly 1000 shows the visitor's name instead of a count.
                    // Action 0 with sub-type 3 marks the row as a draft. Otherwise 0 shows
                    // all-read and any other number shows how many have not read it.
                    if (item.getUn_ReadNo() == 1000) {
                        helper.setImageResource(R.id.part_read_status, R.drawable.crm_mailicon_read);
                        String name = colleagueService.getUserName(item.getVisitUserNo(), app.getUserNo());
                        if (!TextUtils.isEmpty(name)) {
                            helper.setText(R.id.read_status_tv, name);
                        }

                    } else if (action == 0 && Integer.parseInt(subType) == 3) {

                        helper.setText(R.id.read_status_tv, "草稿文件");
                        helper.setImageResource(R.id.status_img, R.drawable.crm_icon_empty_open);

                    } else {
                        if (item.getUn_ReadNo() == 0) {
                            helper.setText(R.id.read_status_tv, "全部阅读");
                            helper.setImageResource(R.id.part_read_status, R.drawable.crm_mailicon_green);
                        } else {
                            helper.setText(R.id.read_status_tv, item.getUn_ReadNo() + "人未阅读");
                            helper.setImageResource(R.id.part_read_status, R.drawable.crm_mailicon_green);
                        }

                    }
                } else if ("task".equals(moduleType)) {
                    // Statuses 1 to 6 each set their own bars, label and icon. A status outside
                    // that range leaves those views untouched by this branch.
                    int state = item.getStatus();
                    if (state == 1) {
                        helper.setVisible(R.id.task_gress_bar, false);
                        helper.setVisible(R.id.gress_bar_green, false);

                        helper.setVisible(R.id.status_content, true);
                        helper.setVisible(R.id.img_status, true);
                        helper.setText(R.id.status_content, "未开始");
                        helper.setImageResource(R.id.img_status, R.drawable.crm_icon_task_not_start);

                    } else if (state == 2) {
                        helper.setImageResource(R.id.part_read_status, R.drawable.crm_mailicon_read);
                        helper.setImageResource(R.id.img_status, R.drawable.crm_icon_task_doing);
                        helper.setVisible(R.id.img_status, true);
                        // An in-progress task at 100 percent is labelled as waiting for acceptance
                        // instead of showing a bar.
                        if (item.percentcomplete == 100) {
                            helper.setVisible(R.id.task_gress_bar, false);
                            helper.setVisible(R.id.gress_bar_green, false);

                            helper.setVisible(R.id.status_content, true);
                            helper.setText(R.id.status_content, "待验收");

                        } else {
                            // Work done is compared with the share of the planned period already
                            // elapsed. At or ahead of schedule shows the green bar; behind shows
                            // the other bar. With 40 percent done and 50 percent of the time gone,
                            // the row is behind.
                            int timePercent = progressPercent(item.startdate, item.finishdate);
                            helper.setProgress( R.id.task_gress_bar, item.percentcomplete);
                            if (item.percentcomplete >= timePercent) {
                                helper.setVisible(R.id.task_gress_bar, false);
                                helper.setVisible(R.id.gress_bar_green, true);
                                helper.setProgress(R.id.gress_bar_green, item.percentcomplete);

                            } else {
                                helper.setVisible(R.id.task_gress_bar, true);
                                helper.setVisible(R.id.gress_bar_green, false);
                                helper.setProgress(R.id.task_gress_bar, item.percentcomplete);

                            }
                            helper.setVisible(R.id.task_gress_bar, item.percentcomplete < timePercent);
                            helper.setVisible(R.id.status_content, false);
                            helper.setVisible(R.id.part_read_status, false);
                        }
                    } else if (state == 3) {
                        helper.setVisible(R.id.task_gress_bar, false);
                        helper.setVisible(R.id.gress_bar_green, false);

                        helper.setVisible(R.id.status_content, true);
                        helper.setVisible(R.id.img_status, true);
                        helper.setText(R.id.status_content, "待验收");
                        helper.setImageResource(R.id.img_status, R.drawable.crm_icon_task_pending);
                    } else if (state == 4) {

                        helper.setVisible(R.id.task_gress_bar, false);
                        helper.setVisible(R.id.gress_bar_green, false);

                        helper.setVisible(R.id.status_content, true);
                        helper.setVisible(R.id.img_status, true);
                        helper.setText(R.id.status_content, "已完成");
                        helper.setImageResource(R.id.img_status, R.drawable.crm_icon_task_completed);
                    } else if (state == 5) {
                        helper.setVisible(R.id.task_gress_bar, false);
                        helper.setVisible(R.id.status_content, true);
                        helper.setVisible(R.id.img_status, true);
                        helper.setText(R.id.status_content, "验收不通过");
                        helper.setImageResource(R.id.img_status, R.drawable.crm_icon_task_pending);
                    } else if (state == 6) {
                        helper.setVisible(R.id.task_gress_bar, false);
                        helper.setVisible(R.id.gress_bar_green, false);
                        helper.setVisible(R.id.status_content, true);
                        helper.setVisible(R.id.part_read_status, true);

                        helper.setText(R.id.status_content, "暂    停");
                        helper.setImageResource(R.id.part_read_status, R.drawable.crm_reddot_task_white_fill);

                    }


                    // A draft sub-type overrides the status views with the draft icon, whatever
                    // the status was.
                    if ("draft".equals(subType)) {
                        helper.setVisible(R.id.img_status, true);
                        helper.setVisible(R.id.status_content, false);
                        helper.setImageResource(R.id.img_status, R.drawable.crm_icon_empty_open);
                    }
                    // createtime must be at least 16 characters long; its first 16 are shown.
                    helper.setText(R.id.date, item.createtime.substring(0, 16));
                    if (action != 0) {
                        // For actions other than 0, the title is prefixed with its executors. A
                        // comma-separated list shows the name before the first comma plus a count
                        // from StringUtil, a single name shows as is, and an empty or null value
                        // shows the no-executor tag.
                        String joinusers = item.joinusers;
                        if (!"".equals(joinusers) && joinusers != null) {
                            int index = joinusers.indexOf(",");
                            String user = index >= 0 ? (joinusers.substring(0, joinusers.indexOf(",")) + "等" + StringUtil.subreadStringUsers(joinusers, 0).size() + "人") : joinusers;
                            String text = user + "-" + Html.fromHtml(item.taskname).toString();
                            helper.setText(R.id.mailer, text);
                        } else {
                            helper.setText(R.id.mailer, "[无执行人]-" + Html.fromHtml(item.taskname).toString());
                        }
                    } else {
                        helper.setText(R.id.mailer, Html.fromHtml(item.taskname).toString());
                    }
                } else if ("meetting".equals(moduleType)) {

                    // Status 0 is pending, 1 is in progress, and every other value is ended.
                    switch (item.getStatus()) {
                        case 0:
                            helper.setImageResource(R.id.img_status,
                                    R.drawable.crm_icon_task_not_start);
                            helper.setText(R.id.txt_status, "待    开");
                            break;
                        case 1:
                            helper.setImageResource(R.id.img_status,
                                    R.drawable.crm_icon_task_doing);
                            helper.setText(R.id.txt_status, "进行中");

                            break;

                        default:

                            helper.setImageResource(R.id.img_status,
                                    R.drawable.crm_icon_ended);
                            helper.setText(R.id.txt_status, "已结束");
                            break;
                    }
                    String time = item.getTime();
                    // Times longer than 16 characters are cut to their first 16; shorter or null
                    // values pass through unchanged.
                    time = time != null && time.length() > 16 ? time.substring(0, 16)
                            : time;


                    helper.setText(R.id.txt_date, time);


                    helper.setSpannedText(R.id.txt_title,
                            Html.fromHtml(item.getTitle().toString()));


                } else if ("plan".equals(moduleType)) {

                    // For action 0, readstatus 0 shows all-read and any other value the unread
                    // count; the draft flag then hides that text and swaps in the draft icon. For
                    // action 1, readstatus 1 shows the past icon.
                    if (action == 0) {
                        helper.getView(R.id.status_img).setVisibility(View.VISIBLE);
                        helper.getView(R.id.read_status_tv).setVisibility(View.VISIBLE);
                        if (item.readstatus == 0) {
                            helper.setText(R.id.read_status_tv, "全部已读");
                            helper.setImageResource(R.id.part_read_status, R.drawable.crm_mailicon_green);
                            helper.setImageResource(R.id.status_img, R.drawable.crm_icon_plan_close);
                        } else {
                            helper.setText(R.id.read_status_tv, item.readstatus + " 人未读");
                            helper.setImageResource(R.id.part_read_status, R.drawable.crm_mailicon_read);
                            helper.setImageResource(R.id.status_img, R.drawable.crm_icon_plan_open);
                        }


                        if ("draft".equals(draftFlag)){
                            helper.getView(R.id.read_status_tv).setVisibility(View.GONE);
                            helper.setImageResource(R.id.status_img, R.drawable.crm_icon_empty_open);
                        }
                    } else if (action == 1) {
                        if (item.readstatus == 1) {
                            helper.setImageResource(R.id.status_img, R.drawable.crm_icon_task_past);
                        } else {
                            helper.setImageResource(R.id.status_img, R.drawable.crm_icon_task_not_start2);
                        }
                        helper.getView(R.id.status_img).setVisibility(View.VISIBLE);
                    }


                    String planType;
                    // Type ids 1 to 5 map to day, week, month, quarter and year plans; any other
                    // id gets the "other" label.
                    switch (item.getTypeId()) {
                        case 1:
                            planType = "日计划";
                            break;
                        case 2:
                            planType = "周计划";
                            break;
                        case 3:
                            planType = "月计划";
                            break;
                        case 4:
                            planType = "季计划";
                            break;
                        case 5:
                            planType = "年计划";
                            break;
                        default:
                            planType = "其    他";
                            break;
                    }

                    helper.setText(R.id.txt_type, "[" + planType + "]");
                    // As with tasks, createtime must hold at least 16 characters.
                    helper.setText(R.id.agenda_date, item.createtime.substring(0, 16));
                    helper.setText(R.id.agenda_title, item.getTitle().toString());
                } else if ("report".equals(moduleType)) {
                    // Uses the same read-status logic as plans, without the envelope icon. For
                    // action 1, readstatus 1 shows the opened-report icon.
                    if (action == 0) {
                        helper.getView(R.id.status_img).setVisibility(View.VISIBLE);
                        helper.getView(R.id.read_status_tv).setVisibility(View.VISIBLE);
                        if (item.readstatus == 0) {
                            helper.setText(R.id.read_status_tv, "全部已读");
                            helper.setImageResource(R.id.status_img, R.drawable.crm_icon_plan_close);
                        } else {
                            helper.setText(R.id.read_status_tv, item.readstatus + " 人未读");
                            helper.setImageResource(R.id.status_img, R.drawable.crm_icon_plan_open);
                        }


                        if ("draft".equals(draftFlag)){
                            helper.getView(R.id.read_status_tv).setVisibility(View.GONE);
                            helper.setImageResource(R.id.status_img, R.drawable.crm_icon_empty_open);
                        }
                    } else if (action == 1) {
                        if (item.readstatus == 1) {
                            helper.setImageResource(R.id.status_img, R.drawable.crm_icon_reported_open);
                        } else {
                            helper.setImageResource(R.id.status_img, R.drawable.crm_icon_reported_close);
                        }
                        helper.getView(R.id.status_img).setVisibility(View.VISIBLE);
                    }

                    String reportType;
                    // Report type ids follow the same 1-to-5 scale as plans.
                    switch (item.getTypeId()) {
                        case 1:
                            reportType = "日报";
                            break;
                        case 2:
                            reportType = "周报";
                            break;
                        case 3:
                            reportType = "月报";
                            break;
                        case 4:
                            reportType = "季报";
                            break;
                        case 5:
                            reportType = "年报";
                            break;
                        default:
                            reportType = "其他";
                            break;
                    }


                    helper.setText(R.id.txt_type, "[" + reportType + "]");
                    helper.setText(R.id.agenda_date, item.createtime.substring(0, 16));
                    helper.setSpannedText(R.id.agenda_title, Html.fromHtml(item.getTitle()));
                } else if ("news".equals(moduleType)) {
                    // The read icon comes from getIs_Read(); a draft sub-type replaces it with the
                    // draft icon.
                    helper.setImageResource(R.id.status_img, item.getIs_Read() ? R.drawable.crm_icon_whitemail_open : R.drawable.crm_icon_whitemail_close);
                    if ("draft".equals(subType)) {
                        helper.setImageResource(R.id.status_img, R.drawable.crm_icon_empty_open);
                    }
                    // 不全部为空格才赋值
                    if ("".equals(Html.fromHtml(item.getTitle()).toString().trim())) {
                        helper.setText(R.id.news_title, "无标题");
                    } else {
                        helper.setText(R.id.news_title, Html.fromHtml(item.getTitle()).toString());
                    }

                    String content;
                    // Content is decoded twice, like visit titles, so escaped markup ends up as
                    // plain text. Null content is treated as empty and shown with the no-subject
                    // placeholder.
                    if (item.getContent() != null) {
                        content = Html.fromHtml(Html.fromHtml(item.getContent())
                                .toString()).toString();
                    } else {
                        content = "";
                    }

                    // 不全部为空格才赋值
                    if ("".equals(content.trim())) {
                        helper.setText(R.id.item_content, "无主题");
                    } else {
                        helper.setText(R.id.item_content, content);
                    }
                    // A row with an empty time keeps whatever news_time text it already holds.
                    if (!TextUtils.isEmpty(item.getTime())) {
                        helper.setText(R.id.news_time, StringUtil.listTime(item.getTime()));
                    }
                } else if("active".equals(moduleType)){
                    helper.setText(R.id.txt_title,Html.fromHtml(item.getTitle()).toString());
                    // getTime() must hold at least 10 characters; only the first 10 are shown.
                    helper.setText(R.id.txt_date,item.getTime().substring(0, 10));
                    // The dot is resized to 5 dp and hidden before the status is known. The
                    // branches below set its image, but none of them makes it visible again.
                    ViewGroup.LayoutParams params = helper.getView(R.id.part_read_status).getLayoutParams();
                    params.height = UiUtil.dip2px(context, 5);
                    params.width = UiUtil.dip2px(context, 5);
                    helper.getView(R.id.part_read_status).setLayoutParams(params);
                    helper.getView(R.id.part_read_status).setVisibility(View.GONE);
                    // activestate is trimmed and compared with "1" to mark an ended activity.
                    // Otherwise has_join picks invited (0), joined (1), declined (2), organiser
                    // (3), or a blank status for any other value.
                    if(item.activestate.trim().equals("1")){
                        //已结束
                        helper.setText(R.id.txt_status, "已结束");
                        helper.setImageResource(R.id.part_read_status,
                                R.drawable.crm_reddot_task_unselect);

                        helper.setImageResource(R.id.img_status,
                                R.drawable.crm_icon_ended);
                    }else{
                        switch (item.has_join) {
                            case 0:
                                helper.setText(R.id.txt_status, "受邀请");

                                helper.setImageResource(R.id.part_read_status,
                                        R.drawable.crm_mailicon_read);

                                helper.setImageResource(R.id.img_status,
                                        R.drawable.crm_icon_invited);

                                break;
                            case 1:
                                helper.setText(R.id.txt_status, "我参加");

                                helper.setImageResource(R.id.part_read_status,
                                        R.drawable.crm_mailicon_green);


                                helper.setImageResource(R.id.img_status,
                                        R.drawable.crm_icon_task_completed);
                                break;
                            case 2:
                                helper.setText(R.id.txt_status, "不参加");

                                helper.setImageResource(R.id.part_read_status,
                                        R.drawable.crm_reddot_task_white_fill);


                                helper.setImageResource(R.id.img_status,
                                        R.drawable.crm_icon_not_join);
                                break;
                            case 3:
                                helper.setText(R.id.txt_status, "我主办");
                                ViewGroup.LayoutParams organiserParams = helper.getView(R.id.part_read_status).getLayoutParams();
                                organiserParams.height = UiUtil.dip2px(context, 7);
                                organiserParams.width = UiUtil.dip2px(context, 7);
                                helper.getView(R.id.part_read_status).setLayoutParams(params);
                                helper.setImageResource(R.id.part_read_status,
                                        R.drawable.crm_reddot7_unselect);
                                helper.setImageResource(R.id.img_status,
                                        R.drawable.crm_launch_task_mine);


                                break;
                            default:
                                helper.setText(R.id.txt_status, "");
                                helper.getView(R.id.part_read_status).setVisibility(View.GONE);
                                helper.setImageResource(R.id.img_status,
                                        R.drawable.crm_icon_ended);
                                break;
                        }
                    }
                    ((TextView) helper.getView(R.id.txt_status)).setTextSize(Skin.itemInfoTextSize);
                }else if("case".equals(moduleType)){
                    // A case row shows the title, the formatted time when StringUtil.listTime
                    // returns a non-empty string, and getmLabels() as the text of status_img.
                    helper.setSpannedText(R.id.mailer,Html.fromHtml(item.getTitle()));

                    String timeStr = StringUtil.listTime(item.getTime());
                    if(!TextUtils.isEmpty(timeStr)){
                        helper.setText(R.id.date, timeStr);
                    }

                    int state = item.getStatus();
                    helper.setText(R.id.status_img, item.getmLabels());
                    // Priority 1 and higher values use different icons; 0 or below hides the icon.
                    if(item.getPriority() > 0 ){
                        helper.setVisible(R.id.priority_iv, true);
                        helper.setImageResource(R.id.priority_iv, item.getPriority() == 1?R.drawable.crm_icon_task_urgent:R.drawable.crm_icon_task_hurry);
                    } else {
                        helper.setVisible(R.id.priority_iv, false);
                    }
                    helper.setVisible(R.id.part_read_status, true);
                    // Action 1 maps state 1 or 2 to pending, 3 to rejected, 4 to completed and
                    // anything else to a slash icon. Action 2 shows a pending, failed or passed
                    // icon and text plus the applicant's name. Other actions leave the status icon
                    // as set.
                    if(action == 1){
                        if(state==1 || state == 2){
                            helper.setImageResource(R.id.part_read_status, R.drawable.crm_icon_task_pending);
                        }else if(state == 3){
                            helper.setImageResource(R.id.part_read_status, R.drawable.crm_icon_task_rejected);
                        }else if(state == 4){
                            helper.setImageResource(R.id.part_read_status, R.drawable.crm_icon_task_completed);
                        }else {
                            helper.setImageResource(R.id.part_read_status, R.drawable.crm_icon_slash);
                        }

                    }else if(action == 2){
                        if(state==1 || state == 2){
                            helper.setImageResource(R.id.part_read_status, R.drawable.crm_icon_task_not_start2);
                            helper.setText(R.id.status, "待审批");
                        }else if(state == 3){
                            helper.setImageResource(R.id.part_read_status, R.drawable.crm_icon_bloodred_circle);
                            helper.setText(R.id.status, "不通过");
                        }else {
                            helper.setImageResource(R.id.part_read_status, R.drawable.crm_icon_green_circle);
                            helper.setText(R.id.status, "通过");
                        }
                        helper.setText(R.id.name, item.username);

                    }
                }





            }
        };
        resultList.setAdapter(listAdapter);

        show();
	}

	/**
	 * Serves both lists, told apart by parent id. A history tap only copies the term into the
	 * input and moves the cursor to its end; the user still has to press search. A result tap
	 * opens the module's detail screen for results[position - 1], ignoring position 0 and
	 * positions past the list. The detail screen's result goes to the host activity with request
	 * code 99, 100 or 199, depending on the module.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		if (parent.getId() == R.id.history_list) {
			if (position >= 0) {
				searchInput.setText(history.get(position));
				searchInput.setSelection(searchInput.getText().length());
			}
		} else if (parent.getId() == R.id.result_list) {

			if ("customer".equals(moduleType)) {
				// A customer the user may not view gets an explanatory alert instead of the detail
				// screen.
				if (position > 0 && position <= results.size()) {
					ListInfo info = results.get(position - 1);
					if (!info.canviewinfo) {

						AlertDialog.Builder cus_in_list_dialog = new AlertDialog.Builder(activity);
						cus_in_list_dialog
								.setMessage(
										"您无本客户详细资料的查看权限！若有需要，请与《客户》的应用管理员联系修改您的查看权限")
						.setPositiveButton("知道了", null);

						cus_in_list_dialog.show();
					} else {
						int archivesId = info.getId();

						Intent intent = new Intent(activity, CustomerDetailTabActivity.class);
						intent.putExtra("archivesId", archivesId);
						intent.putExtra("which", 1);// 来自搜索
						intent.putExtra("action", action);
						activity.startActivityForResult(intent, 100);
						activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

					}
				}

			} else if ("pms".equals(moduleType)) {
				//企信进入详情

				if (position > 0 && position <= results.size()) {
					Intent intent = new Intent(activity, PmsDetailActivity.class);
					ListInfo info = results.get(position - 1);
					// For action 0, an unread message is shown as read in the visible row before
					// the detail screen opens. This goes through the BaseAdapterHelper stored as
					// the view's tag; the ListInfo's is_read is not changed here.
					if (action == 0 && info.is_read == 0) {
						BaseAdapterHelper helper = (BaseAdapterHelper) v.getTag();
						helper.setImageResource(R.id.status_img, R.drawable.crm_icon_email_close);
						helper.getView(R.id.reply_count).setVisibility(View.GONE);
					}
					Bundle bundle = new Bundle();
					bundle.putInt("id", info.getId());
					bundle.putInt("action", action);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 199);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

				}

			} else if ("visit".equals(moduleType)) {
				if (position > 0 && position <= results.size()) {
					ListInfo info = results.get(position - 1);

					Intent intent = new Intent(activity, VisitDetailActivity.class);

					Bundle bundle = new Bundle();
					// Action 5 also tells the detail screen isRun is false; both branches read the
					// same result again.
					if (action == 5) {
						info = results.get(position - 1);
						bundle.putBoolean("isRun", false);
					} else {
						info = results.get(position - 1);
					}

					bundle.putInt("visitId", info.getId());
					bundle.putInt("visitType", info.getTypeId());


					// subType is parsed as an integer here too, with 3 marking a draft.
					bundle.putString("isDraft", Integer.parseInt(subType) == 3 ? "isFromDraft" : "notFromDraft");
					// isread is sent only for action 0, and theType only for actions 1 and 2.
					// Action 1 also switches an unread row's icon in place.
					if (action == 0) {
						if (info.getUn_ReadNo() == 0) {
							bundle.putBoolean("isread", true);
						} else {
							bundle.putBoolean("isread", false);
						}
					}
					if (action == 1) {
						bundle.putInt("theType", 2);
						if (info.getStatus() == 0) {
							BaseAdapterHelper helper = (BaseAdapterHelper) v.getTag();
							helper.setImageResource(R.id.status_img, R.drawable.crm_icon_task_past);
						}
					}
					if (action == 2) {
						bundle.putInt("theType", 3);
					}
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 199);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

				}


			}
			else if ("task".equals(moduleType)) {
				if (position > 0 && position <= results.size()) {
					ListInfo info = results.get(position - 1);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();

					// The task detail screen gets the id twice, as taskid and modelId, plus a
					// fixed type of "me".
					bundle.putInt("taskid", info.getId());
					if ("draft".equals(subType)) {
						bundle.putString("fromdraft", "isFromdraft");
					} else {
						bundle.putString("fromdraft", "notIsFromdraft");
					}
					bundle.putInt("modelId", info.getId());
					bundle.putString("type", "me");
					intent.putExtras(bundle);
					intent.setClass(activity, TaskDetailActivity.class);
					activity.startActivityForResult(intent, 99);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}

			} else if ("meetting".equals(moduleType)) {
				if (position > 0 && position <= results.size()) {

					ListInfo info = results.get(position - 1);
					Intent intent = new Intent(activity, MeetingDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", info.getId());
					bundle.putString("name", info.getTitle());
					// The time is built as "day start-end": characters 0 to 9 of the item time and
					// characters 11 to 15 of the start and end times in a yyyy-MM-dd HH:mm:ss
					// layout. Values of 11 characters or fewer are used unchanged.
					String day = info.getTime();
					day = day != null && day.length() > 11 ? day.substring(0, 10)
							: day;
					String start = info.startdate;
					start = start != null && start.length() > 11 ? start.substring(11, 16)
							: start;
					String end = info.endtime;
					end = end != null && end.length() > 11 ? end.substring(11, 16)
							: end;
					bundle.putString("time", day + " " + start + "-" + end);
					bundle.putString("address", info.meetingaddress);
					bundle.putString("host", info.hostname);
					bundle.putString("joiners", info.joinusers);
					bundle.putString("remark", info.remark);
					bundle.putInt("status", info.getStatus());
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 99);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}

			} else if ("plan".equals(moduleType)) {
				if (position > 0 && position <=results.size()) {
					ListInfo info = results.get(position - 1);
					// For action 1, an unread plan switches to the past icon in the visible row.
					// The draft state sent on comes from draftFlag, not subType.
					if (action == 1) {
						if (info.readstatus == 0) {
							BaseAdapterHelper helper = (BaseAdapterHelper) v.getTag();
							helper.setImageResource(R.id.status_img, R.drawable.crm_icon_task_past);
						}
					}

					Intent intent = new Intent(activity, PlanDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("planid", info.getId());
					bundle.putString("fromdraft", "draft".equals(draftFlag) ? "isFromdraft" : "notIsFromdraft");
					bundle.putInt("type", info.getTypeId());
					bundle.putString("title", info.getTitle());
					bundle.putString("username", info.username);
					bundle.putString("starttime", info.starttime);
					bundle.putString("endtime", info.endtime);
					bundle.putString("createtime", info.createtime);
					bundle.putInt("action", action);
					bundle.putInt("status", info.getStatus());
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 199);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

				}
			} else if ("report".equals(moduleType)) {

				if (position > 0 && position <= results.size()) {
					ListInfo info = results.get(position - 1);

					// For action 1, an unread report switches to the opened-report icon in the
					// visible row before its detail opens.
					if (action == 1) {
						if (info.readstatus == 0) {
							BaseAdapterHelper helper = (BaseAdapterHelper) v.getTag();
							helper.setImageResource(R.id.status_img, R.drawable.crm_icon_reported_open);
						}
					}
					Intent intent = new Intent(activity, ReportDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("reportid", info.getId());
					bundle.putInt("type", info.getTypeId());
					bundle.putString("fromdraft", "draft".equals(draftFlag) ? "isFromdraft" : "notIsFromdraft");
					bundle.putString("title", info.getTitle());
					bundle.putString("username", info.username);
					bundle.putString("starttime", info.starttime);
					bundle.putString("endtime", info.endtime);
					bundle.putString("createtime", info.createtime);
					bundle.putInt("action", action);
					bundle.putInt("status", info.getStatus());
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 199);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

				}
			} else if ("news".equals(moduleType)) {
				if (position > 0 && position <= results.size()) {
					ListInfo info = results.get(position - 1);
					// Outside drafts, an unread item is marked read both in the row and on the
					// ListInfo, so a later bind of the same row keeps the opened icon.
					if (!"draft".equals(subType)) {
						if (!info.getIs_Read()) {
							BaseAdapterHelper helper = (BaseAdapterHelper) v.getTag();
							helper.setImageResource(R.id.status_img, R.drawable.crm_icon_whitemail_open);
							info.setIs_Read(true);
						}
					}
					Bundle bundle = new Bundle();
					bundle.putInt("newsid", info.getId());
					if ("draft".equals(subType)) {
						bundle.putString("fromdraft", "isFromdraft");
					} else {
						bundle.putString("fromdraft", "notIsFromdraft");
					}
					Intent intent = new Intent(activity, NewsDetailActivity.class);
					intent.putExtras(bundle);

					activity.startActivityForResult(intent,
							100);
					activity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}

			}else if("active".equals(moduleType)){
			
				if(position>0&&position<=results.size()){
					ListInfo info = results.get(position-1);
					Intent intent = new Intent(activity, ActiveDetailActivity.class);

					Bundle bundle = new Bundle();
					bundle.putInt("ActiveID", info.getId());
					bundle.putInt("has_join", info.has_join);
					// The zero-based index into results is passed along as position.
					bundle.putInt("position", position-1);
					bundle.putInt("intent_type", 1);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent,
							199);
					activity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			
			}else if("case".equals(moduleType)){
				
				if (position > 0 && position <= results.size()) {
					ListInfo info = results.get(position - 1);
					Intent intent = new Intent(activity, CasesDetailActivity.class);

					Bundle bundle = new Bundle();
					bundle.putInt("id", info.getId());
					bundle.putInt("action", action);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent,
							199);
					activity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			
			}
		}
	}

	/**
	 * Pull-to-refresh does nothing; a new search starts only from the search button.
	 */
	@Override
	public final void onRefresh() {
	}


	/**
	 * Advances one page only when no request is running and the last reported total exceeds the
	 * rows held. With a total of 25 and 20 rows, page 3 is requested; at 25 rows nothing happens.
	 * The term is re-read from the input, so the next page queries whatever text is there now.
	 */
	@Override
	public final void onLoadMore() {
		if (!requesting) {
		   if (totalCount > results.size()) {

			pageIndex++;
			search(searchInput.getText().toString().trim());}

		}
	}
	/**
	 * False right after open(). The first text change sets it, after which clearing the input
	 * restores the history view.
	 */
	private boolean hasTyped=false;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() <= 0&&hasTyped) {
            Context context=this.context;
			history = historyDb.getHistory(moduleType);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1, history);
			historyList.setAdapter(adapter);
			adapter.notifyDataSetChanged();

            emptyView.setVisibility(View.GONE);
			historyList.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
			results.clear();
			listAdapter.notifyDataSetChanged();
		}
		hasTyped=true;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

    /**
     * Returns how far the current time lies between start and end, in percent, using the
     * second-based values from parseTime. With start 1000, end 2000 and now 1500, it returns 50;
     * now at or past end gives 100. When start equals end, the first two checks return 0 or 100
     * before the division is reached. A time that fails to parse counts as 0.
     */
    static int progressPercent(String start, String end) {
        long s = parseTime(start);
        long e = parseTime(end);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted and parsed back with the same pattern, so all three values
        // share the same precision.
        long cur = parseTime(format.format(Calendar.getInstance(Locale.CHINA)
                .getTime()));
        if (e == s && cur < s) {
            return 0;
        }
        if (cur >= e) {
            return 100;
        }
        return (int) ((cur - s) * 100 / (e - s));
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and keeps the leading 10 digits of its millisecond
     * value. For a 13-digit value this drops the last three digits: 1500000000123 becomes
     * 1500000000. A string that does not parse prints the stack trace and returns 0.
     */
    static long parseTime(String str) {
        long t = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            String ts = String.valueOf(format.parse(str).getTime());
            if (ts.length() < 10) {
                t = Long.parseLong(ts);
            } else {
                t = Long.parseLong(ts.substring(0, 10));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t;
    }

}
