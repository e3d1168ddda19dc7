/*
 * Turns each OA server operation into a parameter set and an endpoint URL, then hands both, with
 * the caller's HttpCallBack and an optional response parser, to one shared FinalHttp instance
 * through http.a. Most methods target the v2 API through buildV2Url, whose prefix comes from the
 * userApi field or, when that is empty, from LoginConfig. A few login, account, upgrade and
 * lottery calls use buildUrl, which prefers the oa.server system property over the fixed baseUrl.
 * Background tasks and file-hash calls pick their module path through buildModuleUrl from a
 * numeric task type. The operation name travels either as an "action" pair or as a separate string
 * argument to http.a, and no method here reads a response itself.
 */
package cn.oa.android.api;

import android.text.TextUtils;

import cn.oa.android.api.parsers.json.ActiveParser;
import cn.oa.android.api.parsers.json.AttachmentParser;
import cn.oa.android.api.parsers.json.CaseFormParser;
import cn.oa.android.api.parsers.json.CaseParser;
import cn.oa.android.api.parsers.json.CommentParser;
import cn.oa.android.api.parsers.json.GroupParser;
import cn.oa.android.api.parsers.json.LogParser;
import cn.oa.android.api.parsers.json.MeetingParser;
import cn.oa.android.api.parsers.json.MeetingaddressParser;
import cn.oa.android.api.parsers.json.MyVisitParser;
import cn.oa.android.api.parsers.json.NewsParser;
import cn.oa.android.api.parsers.json.PlanParser;
import cn.oa.android.api.parsers.json.PmsLabelsParser;
import cn.oa.android.api.parsers.json.PmsParser;
import cn.oa.android.api.parsers.json.ReportParser;
import cn.oa.android.api.parsers.json.ResultParser;
import cn.oa.android.api.parsers.json.ScheduleParser;
import cn.oa.android.api.parsers.json.TaskParser;
import cn.oa.android.api.parsers.json.TaskTypeParser;
import cn.oa.android.api.parsers.json.TelParser;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.parsers.json.VisitCustomParser;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.background.TaskUtils;
import cn.oa.android.app.login.LoginConfig;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.MyHttpHandler;

/**
 * Each request method builds a fresh AjaxParams, so no parameter set is shared between calls. The
 * fields are set in the constructor or through setUserApi, and the request methods only read them.
 */
public class AfinalClient {
	/**
	 * The single FinalHttp created in the constructor. Every request method in the class goes
	 * through it, so whatever the constructor configures on it is shared by all calls made through
	 * this client.
	 */
	FinalHttp http;
	/**
	 * Prefix for buildUrl. It is set once in the constructor and used only when the oa.server
	 * system property is absent at the moment buildUrl runs.
	 */
	private String baseUrl;
	/**
	 * Optional v2 prefix. When null or empty, buildV2Url looks the prefix up through LoginConfig
	 * on every call instead. A non-empty value is used verbatim, so it must already end with the
	 * separator that belongs before "v2/api".
	 */
	private String userApi;
	
	
	/**
	 * Takes effect on the next buildV2Url call, and passing null or an empty string restores the
	 * LoginConfig lookup. buildModuleUrl ignores this field and uses the userApi carried by each
	 * task or passed to each call instead.
	 */
	public void setUserApi(String userApi) {
		this.userApi = userApi;
	}

	/**
	 * Creates the client's FinalHttp and passes it the "User-Agent" name with the caller's value
	 * through http.a before any request method can run. It then fixes baseUrl for buildUrl.
	 */
	public AfinalClient(String userAgent) {
		if (http == null) {
			http = new FinalHttp();
			http.a("User-Agent", userAgent);
		}
		// The v1 base has no trailing slash, so every path given to buildUrl starts with "/".
		baseUrl = "http://api.service.example:80/v1/api";
	}

	/**
	 * Reads the oa.server system property on each call, so changing the property at run time
	 * redirects later v1 calls without a new client. With the property set to S,
	 * buildUrl("/user/login") yields S + "/v1/api/user/login". Without it, the result is baseUrl
	 * followed by "/user/login". A property value ending in "/" would produce a double slash,
	 * because "/v1/api" is appended as is.
	 */
	private String buildUrl(String path) {
		String server = System.getProperty("oa.server");
		return (server == null ? baseUrl : server + "/v1/api") + path;
	}

	/**
	 * Unlike buildUrl, no slash is inserted before "v2/api", so the prefix must end with one. With
	 * userApi set to P ending in "/", buildV2Url("/com/sys_ajax") gives P + "v2/api/com/sys_ajax".
	 * TextUtils.isEmpty treats null and "" alike, and both fall back to LoginConfig.getUserApi
	 * with the context object from MainApp.
	 */
	private String buildV2Url(String path) {
		if (TextUtils.isEmpty(userApi)) {
			return LoginConfig.getUserApi(MainApp.getContextObject()) + "v2/api" + path;
		} else {
			return userApi + "v2/api" + path;
		}
	}
	
	/**
	 * Prefers the explicit userApiUrl argument. Only a null or empty argument falls back to
	 * LoginConfig, so the userApi field plays no part in module URLs. The same rule as buildV2Url
	 * applies: the prefix must end with a separator.
	 */
	private String buildModuleUrl(String userApiUrl, int taskType) {
		// maps a background task type to its module path
		String modulePath = null;
		// Type -1 selects the file module that checkHashCode and addHashCode use, and 1 to 3 and 5
		// to 11 each map to one module. Types without a case, such as 0, 4 or 12, fall to default
		// and leave modulePath null, which Java string concatenation renders as the four
		// characters "null" at the end of the URL.
		switch (taskType) {
		case -1:
			modulePath = "/com/file_ajax";
			break;
		case 1:
			modulePath = "/com/news_ajax";
			break;
		case 2:
			modulePath = "/com/plan_ajax";
			break;
		case 3:
			modulePath = "/com/report_ajax";
			break;
		case 5:
			modulePath = "/com/activity_ajax";
			break;
		case 6:
			modulePath = "/com/meeting_ajax";
			break;
		case 7:
			modulePath = "/com/visit_ajax";
			break;
		case 8:
			modulePath = "/com/customer_ajax";
			break;
		case 9:
			modulePath = "/com/pms_ajax";
			break;
		case 10:
			modulePath = "/com/project_ajax";
			break;
		case 11:
			modulePath = "/com/process_ajax";
			break;
		default:
			break;
		}
		
		// Example: userApiUrl P ending in "/" with taskType 6 gives P + "v2/api/com/meeting_ajax".
		// An empty userApiUrl with taskType 9 gives the LoginConfig prefix +
		// "v2/api/com/pms_ajax".
		if (TextUtils.isEmpty(userApiUrl)) {
			return LoginConfig.getUserApi(MainApp.getContextObject()) + "v2/api" + modulePath;
		} else {
			return userApiUrl + "v2/api" + modulePath;
		}
	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param password
	 * @param no
	 * @param callBack
	 */
	public final void login(String username, String password, String no,
			HttpCallBack callBack) {
		// Login goes to the v1 /user/login path through buildUrl, not the v2 prefix. The client
		// type is turned into text by appending an empty string, and "Android" is a fixed type
		// value. The parser slot gets a UserParser, the same one getUserInfo uses.
		AjaxParams params = new AjaxParams();
		params.a("username", username);
		params.a("password", password);
		params.a("clienttype",AppSettings.clientType+"");
		params.a("no", no);
		params.a("type", "Android");
		http.a(buildUrl("/user/login"), params, callBack,
				new UserParser());
	}

	/**
	 * 删除记录(系统消息)
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param type
	 * @param id
	 * @param callBack
	 */
	public final void deleteSysRecord(int userno, int enterpriseno, String type,
			String id, HttpCallBack callBack) {
		// The system-message record module sys_ajax receives action "del". String.valueOf on the
		// type string leaves a non-null value unchanged and turns a null into the text "null",
		// while id is passed as given.
		AjaxParams params = new AjaxParams();
		params.a("action", "del");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", String.valueOf(type));
		params.a("id", id);
		http.a(buildV2Url("/com/sys_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 获取系统消息
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pageindex
	 * @param pagesize
	 * @param nowtime
	 * @param callBack
	 */
	public final void getSmsList(int userno, int enterpriseno, int pageindex,
			int pagesize, String nowtime, HttpCallBack callBack) {
		// The system-message list calls share the sms_ajax module and differ only by action and
		// extra keys. Numeric arguments become decimal strings, for example pageindex 2 becomes
		// "2", while nowtime is passed unconverted. The parser slot is null here.
		AjaxParams params = new AjaxParams();
		params.a("action", "getsmslist");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("nowtime", nowtime);
		params.a("pagesize", String.valueOf(pagesize));

		http.a(buildV2Url("/com/sms_ajax"), params, callBack, null);
	}

	/**
	 * 获取历史记录(系统消息)
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pageindex
	 * @param pagesize
	 * @param nowtime
	 * @param type
	 * @param callBack
	 */
	public final void getMySmsList(int userno, int enterpriseno, int pageindex,
			int pagesize, String nowtime, int type, HttpCallBack callBack) {
		// Same module as getSmsList with action mysmslist and an extra numeric type, sent as a
		// decimal string, for example type 3 as "3".
		AjaxParams params = new AjaxParams();
		params.a("action", "mysmslist");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", String.valueOf(type));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("nowtime", nowtime);
		params.a("pagesize", String.valueOf(pagesize));

		http.a(buildV2Url("/com/sms_ajax"), params, callBack, null);
	}

	/**
	 * 系统消息详情
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param smsid
	 * @param callBack
	 */
	public final void getSmsDetail(int userno, int enterpriseno, int smsid,
			HttpCallBack callBack) {
		// Detail request for one message: the int smsid is sent as text, and the parser slot is
		// null, unlike deleteSms and sendSmsSuccess, which pass a ResultParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "getsmsdetail");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("smsid", String.valueOf(smsid));

		http.a(buildV2Url("/com/sms_ajax"), params, callBack, null);
	}

	/**
	 * 删除系统消息
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param smsid
	 * @param callBack
	 */
	public final void deleteSms(int userno, int enterpriseno, int smsid,
			HttpCallBack callBack) {
		// Same keys as getSmsDetail, with action deletesms and a ResultParser in the parser slot.
		AjaxParams params = new AjaxParams();
		params.a("action", "deletesms");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("smsid", String.valueOf(smsid));

		http.a(buildV2Url("/com/sms_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 发送消息成功提示
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param smsid
	 * @param callBack
	 */
	public final void sendSmsSuccess(int userno, int enterpriseno, int smsid,
			HttpCallBack callBack) {
		// Same keys as deleteSms, with action sendsuccess; only the action name tells the two
		// apart.
		AjaxParams params = new AjaxParams();
		params.a("action", "sendsuccess");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("smsid", String.valueOf(smsid));

		http.a(buildV2Url("/com/sms_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 获取计划列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pageindex
	 * @param pagesize
	 * @param nowtime
	 * @param type
	 * @param type2
	 * @param status
	 *            状态(draft:草稿;)
	 * @param keyword
	 * @param callBack
	 */
	public final MyHttpHandler getPlanList(int userno, int enterpriseno,
			int pageindex, int pagesize, String nowtime, int type, String type2, String status,
			String keyword, HttpCallBack callBack) {

		// The type argument picks the action: 0 selects getplanlist, where status "draft" adds
		// status "1"; 1 selects getreadplanlist with type2 under the key "type"; any other value
		// selects getallplanlist. Example: type 0 with status "draft" sends getplanlist and status
		// 1, while type 0 with a null status sends no status at all, because "draft".equals is
		// null-safe.
		AjaxParams params = new AjaxParams();

		if (type == 0) {
			params.a("action", "getplanlist");
			if ("draft".equals(status))
				params.a("status", String.valueOf(1));
		} else if (type == 1) {
			params.a("action", "getreadplanlist");
			params.a("type", type2);
		} else {
			params.a("action", "getallplanlist");
		}

		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("nowtime", nowtime);

		// A null keyword is left out entirely, whereas an empty string is still passed under
		// "keyword".
		if (keyword != null) {
			params.a("keyword", String.valueOf(keyword));
		}

		// Returns the MyHttpHandler from http.a unchanged, so the caller can hold on to this list
		// call.
		return http.a(buildV2Url("/com/plan_ajax"), params, callBack, null);
	}

	/**
	 * 获取总结列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pageindex
	 * @param pagesize
	 * @param nowtime
	 * @param type
	 * @param type2
	 * @param status
	 *            状态(draft:草稿;)
	 * @param keyword
	 * @param callBack
	 */
	public final MyHttpHandler getReportList(int userno, int enterpriseno,
			int pageindex, int pagesize, String nowtime, int type, String type2,
			String status, String keyword, HttpCallBack callBack) {
		// Mirrors getPlanList on the report module: type 0 selects getreportlist with draft status
		// mapped to "1", type 1 selects getreadreportlist with type2 under "type", and any other
		// type selects getallreportlist. Paging, nowtime and the optional keyword follow in the
		// same way, and the MyHttpHandler from http.a is returned.
		AjaxParams params = new AjaxParams();
		if (type == 0) {
			params.a("action", "getreportlist");
			if ("draft".equals(status))
				params.a("status", String.valueOf(1));
		} else if (type == 1) {
			params.a("action", "getreadreportlist");
			params.a("type", type2);
		} else {
			params.a("action", "getallreportlist");
		}

		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("nowtime", nowtime);

		if (keyword != null) {
			params.a("keyword", String.valueOf(keyword));
		}

		return http.a(buildV2Url("/com/report_ajax"), params, callBack, null);
	}

	/**
	 * 添加计划
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param type
	 * @param starttime
	 * @param endtime
	 * @param title
	 * @param content
	 * @param tousers
	 * @param cctousers
	 * @param attachmentid
	 * @param item
	 * @param ids
	 * @param callBack
	 */
	public final void addPlan(int userno, int enterpriseno, int type,
			String starttime, String endtime, String title, String content,
			String tousers, String cctousers, String attachmentid,
			String item, String ids, HttpCallBack callBack) {
		// Passes the action "addplan" as a separate argument to http.a instead of an "action"
		// pair, as several create and send calls here do. status is fixed at "1". String.valueOf
		// turns a null title, content, recipient list or attachment id into the text "null", while
		// item is passed as given.
		AjaxParams params = new AjaxParams();
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", String.valueOf(type));
		params.a("starttime", String.valueOf(starttime));
		params.a("endtime", String.valueOf(endtime));
		params.a("title", String.valueOf(title));
		params.a("status", String.valueOf(1));
		params.a("content", String.valueOf(content));
		params.a("tousers", String.valueOf(tousers));
		params.a("cctousers", String.valueOf(cctousers));
		params.a("attachmentid", String.valueOf(attachmentid));
		params.a("item", item);
		// The ids argument goes out under the singular key "id", through String.valueOf.
		params.a("id", String.valueOf(ids));
		http.a(buildV2Url("/com/plan_ajax"), "addplan", params, callBack,
				new ResultParser());
	}

	/**
	 * 阅读计划
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param planid
	 * @param callBack
	 */
	public final void readPlan(int userno, int enterpriseno, int planid,
			HttpCallBack callBack) {
		// Plan module with action readplan and the int planid as text. The parser slot gets a
		// ResultParser, as in readReport.
		AjaxParams params = new AjaxParams();
		params.a("action", "readplan");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("planid", String.valueOf(planid));

		http.a(buildV2Url("/com/plan_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 查看新闻详情
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param newsid
	 * @param userData
	 *            作为status传给服务器
	 * @param callBack
	 */
	public final void getNewsInfo(int userno, int enterpriseno, int newsid,
			int userData, HttpCallBack callBack) {

		AjaxParams params = new AjaxParams();
		if(userData == 1){
			params.a("status", String.valueOf(userData));			
		}
		params.a("action", "getnewsinfo");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("newsid", String.valueOf(newsid));
		params.a("status", String.valueOf(userData));

		// Wraps NewsParser in a GroupParser, as getReportInfo and getPlanInfo do with their own
		// parsers.
		http.a(buildV2Url("/com/news_ajax"), params, callBack,
				new GroupParser(new NewsParser()));
	}

	/**
	 * 查看总结详情
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param reportid
	 * @param userData
	 *            为1时作为status传给服务器
	 * @param callBack
	 */
	public final void getReportInfo(int userno, int enterpriseno, int reportid,
			int userData, HttpCallBack callBack) {

		AjaxParams params = new AjaxParams();
		// Only userData 1 adds a status pair. Any other value, including 0, sends no status key
		// for the report detail.
		if(userData == 1){
			params.a("status", String.valueOf(userData));			
		}
		params.a("action", "getreportinfo");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("reportid", String.valueOf(reportid));

		http.a(buildV2Url("/com/report_ajax"), params, callBack,
				new GroupParser(new ReportParser()));
	}

	/**
	 * 计划详情
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param planid
	 * @param userData
	 *            为1时作为status传给服务器
	 * @param callBack
	 */
	public final void getPlanInfo(int userno, int enterpriseno, int planid,
			int userData, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		// Same rule as getReportInfo: userData 1 adds status "1", and every other value omits the
		// key.
		if(userData == 1){
			params.a("status", String.valueOf(userData));			
		}
		params.a("action", "getplaninfo");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("planid", String.valueOf(planid));

		http.a(buildV2Url("/com/plan_ajax"), params, callBack,
				new GroupParser(new PlanParser()));
	}

	/**
	 * 我的事已发起 case list
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pageindex
	 * @param pagesize
	 * @param nowtime
	 * @param state
	 * @param keyword
	 * @param callBack
	 * @return
	 */
	public final MyHttpHandler getCaseList(int userno, int enterpriseno,
			int pageindex, int pagesize, String nowtime, int state,
			String keyword, HttpCallBack callBack) {
		// formtype is fixed at "all", and state is sent as a decimal string whatever its value.
		// The keyword follows the usual null-means-absent rule, and the MyHttpHandler from http.a
		// is returned.
		AjaxParams params = new AjaxParams();

		params.a("action", "mycaselist");

		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("state", String.valueOf(state));
		params.a("nowtime", nowtime);
		params.a("formtype", "all");

		if (keyword != null) {
			params.a("keyword", String.valueOf(keyword));
		}

		return http.a(buildV2Url("/com/process_ajax"), params, callBack, null);
	}

	/**
	 * 我的事待办或已办 case list
	 */
	public final MyHttpHandler getTodoCaseList(int userno, int enterpriseno,
			int pageindex, int pagesize, String nowtime, String type,
			String type2, String keyword, HttpCallBack callBack) {

		// type must not be null: type.equals is called on it below and would throw
		// NullPointerException before anything is passed to http.a.
		AjaxParams params = new AjaxParams();

		params.a("action", "todocaselist");

		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("nowtime", nowtime);
		params.a("type", type);

		String handledType = "";

		if (type.equals("hashandled")) {
			handledType = type2;
		}

		params.a("handledtype", handledType);
		params.a("formtype", "all");

		if (keyword != null) {
			params.a("keyword", String.valueOf(keyword));
		}

		return http.a(buildV2Url("/com/process_ajax"), params, callBack, null);
	}

	/**
	 * 我的事详情
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param caseid
	 * @param callBack
	 */
	public final void getCaseInfo(int userno, int enterpriseno, int caseid,
			HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "getcaseinfo");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("caseid", String.valueOf(caseid));

		// CaseParser is passed directly rather than inside a GroupParser, unlike getCaseForm,
		// which wraps CaseFormParser.
		http.a(buildV2Url("/com/process_ajax"), params, callBack,
				new CaseParser());
	}

	/**
	 * 获取我的事模板
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void getCaseForm(int userno, int enterpriseno,
			HttpCallBack callBack) {
		// Asks the process module for the form templates with only the identity pairs; the parser
		// is a GroupParser of CaseFormParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "getcaseform");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));

		http.a(buildV2Url("/com/process_ajax"), params, callBack,
				new GroupParser(new CaseFormParser()));
	}

	/**
	 * 获取新闻列表请求方法
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pageindex
	 * @param pagesize
	 * @param type
	 * @param status
	 * @param updatetime
	 * @param keyword
	 * @param callBack
	 */
	public final MyHttpHandler getNewsList(int userno, int enterpriseno,
			int pageindex, int pagesize,int type, String status,
			String updatetime, String keyword, HttpCallBack callBack) {
		// type 0 selects newslist, with status and the time under "nowtime". type 1 selects
		// mypublish, reusing status under the key "type" and the time under "updatetime". Any
		// other type sends neither an action nor status or time, only the identity, paging and
		// keyword pairs.
		AjaxParams params = new AjaxParams();
		
		if(type == 0){
			params.a("action", "newslist");
			params.a("status", status);
			params.a("nowtime", updatetime);
		}else if(type == 1){
			params.a("action", "mypublish");
			params.a("type", status);
			params.a("updatetime", updatetime);
		}

		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));

		if (keyword != null) {
			params.a("keyword", String.valueOf(keyword));
		}

		return http.a(buildV2Url("/com/news_ajax"), params, callBack, null);
	}

	/**
	 * 获取用户权限
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param updatetime
	 * @param callBack
	 */
	public final void getPermission(int userno, int enterpriseno,
			String updatetime, HttpCallBack callBack) {
		// updatetime is sent under the key "nowtime", and String.valueOf turns a null into the
		// text "null".
		AjaxParams params = new AjaxParams();
		params.a("action", "getpermission");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("nowtime", String.valueOf(updatetime));

		http.a(buildV2Url("/com/sys_ajax"), params, callBack, null);
	}

	/**
	 * 获取常用联系人
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void getFavoriteContacts(int userno, int enterpriseno,
			HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "getfavoritecontacts");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		http.a(buildV2Url("/com/sys_ajax"), params, callBack, null);
	}

	/**
	 * 用户配置数据
	 * 
	 * @param userno
	 * @param callBack
	 */
	public final void updateUserSettingData(int userno, HttpCallBack callBack) {
		// Carries no enterpriseno and posts to the v1 /user/sys_ajax path through buildUrl.
		AjaxParams params = new AjaxParams();
		params.a("action", "updateusersettingdata");
		params.a("userno", String.valueOf(userno));

		// The settings value is a fixed JSON object text that sets hidechangepwd to "1"; callers
		// cannot pass other settings through this method.
		params.a("settings", "{\"hidechangepwd\":\"1\"}");

		http.a(buildUrl("/user/sys_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 同事排序
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param updatetime
	 * @param callBack
	 */
	public final void getColleagueOrder(int userno, int enterpriseno,
			String updatetime, HttpCallBack callBack) {
		// updatetime is passed as given under "updatetime", not converted the way getPermission
		// converts its time.
		AjaxParams params = new AjaxParams();
		params.a("action", "getcolleagueorder");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("updatetime", updatetime);
		http.a(buildV2Url("/com/sys_ajax"), params, callBack, null);
	}

	/**
	 * 提交数据到后台统一处理
	 * 
	 * @param taskInfo
	 */
	public final void submitBackTask(BackTaskInfo taskInfo) {
		// Everything comes from the BackTaskInfo. Its userApi and task type pick the module URL
		// through buildModuleUrl, and TaskUtils.getTaskAction maps the same type to the action
		// name passed as the separate argument. The params from getAjaxParmas and the task's
		// callback are passed on as they are. Example: a task of type 2 targets the plan module.
		String moduleUrl = buildModuleUrl(taskInfo.getUserApi(), taskInfo.getTaskType());

		http.a(moduleUrl, TaskUtils.getTaskAction(taskInfo.getTaskType()),
				taskInfo.getAjaxParmas(), taskInfo.getCallBack(),
				new ResultParser());
	}

	/**
	 * 检查hashcode是否存在
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param hashcode
	 * @param otherApi
	 * @param callBack
	 */
	public final void checkHashCode(int userno, int enterpriseno, int hashcode,
			String otherApi, HttpCallBack callBack) {
		// Always targets the file module, because -1 is the file case in buildModuleUrl. A
		// non-empty otherApi replaces the LoginConfig prefix, so the check can go to a prefix
		// other than the one buildV2Url would use. userno and enterpriseno become text by
		// appending an empty string.
		AjaxParams param = new AjaxParams();
		param.a("action", "checkhashcode");
		param.a("userno", userno + "");
		param.a("enterpriseno", enterpriseno + "");
		param.a("hashcode", String.valueOf(hashcode));
		String moduleUrl = buildModuleUrl(otherApi, -1);
		http.a(moduleUrl, param, callBack, null);
	}

	public final void addHashCode(int userno, int enterpriseno, String ctname,
			long size, int hashcode, int sliptsize, String doctype,
			String otherApi, HttpCallBack callBack) {
		// Uses the same file module and otherApi rule as checkHashCode. The arguments are renamed
		// on the wire: ctname goes as filename, sliptsize as blocks and doctype as type. size is a
		// long, so file sizes above the int range keep all their digits when appended to "".
		AjaxParams param = new AjaxParams();
		param.a("action", "addhashcode");
		param.a("userno", userno + "");
		param.a("enterpriseno", enterpriseno + "");
		param.a("filename", ctname);
		param.a("size", size + "");
		param.a("hashcode", hashcode + "");
		param.a("blocks", sliptsize + "");
		param.a("type", doctype);
		String moduleUrl = buildModuleUrl(otherApi, -1);
		http.a(moduleUrl, param, callBack, null);
	}

	/**
	 * 检查是否有公告
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void hasOfficialAnnouncement(int userno, int enterpriseno,
			HttpCallBack callBack) {
		// Unlike the news_ajax calls, this uses the v1 path /newscontent through buildUrl, with a
		// ResultParser in the parser slot.
		AjaxParams params = new AjaxParams();
		params.a("action", "hasofficialannouncement");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));

		http.a(buildUrl("/newscontent"), params,
				callBack, new ResultParser());
	}

	/**
	 * 获取短信息列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pageindex
	 * @param pagesize
	 * @param nowtime
	 * @param type
	 * @param mode
	 * @param keyword
	 * @param callBack
	 * @return
	 */
	public final MyHttpHandler getPmsList(int userno, int enterpriseno,
			int pageindex, int pagesize, String nowtime, String type,
			int mode, String keyword, HttpCallBack callBack) {
		// mode 1 and any mode other than 0 and 1 share the action sendpmslist; the second case is
		// told apart only by type "1". mode 0 instead passes the caller's type string. Example:
		// mode 2 sends sendpmslist with type 1, while mode 1 sends sendpmslist with no type.
		AjaxParams params = new AjaxParams();
		if (mode == 0) {// 收
			params.a("action", "receivepmslist");
			params.a("type", type);
		} else if (mode == 1) {// 发
			params.a("action", "sendpmslist");
		} else {// 草
			params.a("action", "sendpmslist");
			params.a("type", String.valueOf(1));
		}
		if (keyword != null) {
			params.a("keyword", String.valueOf(keyword));
		}
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("nowtime", nowtime);

		return http.a(buildV2Url("/com/pms_ajax"), params, callBack, null);
	}

	/**
	 * 获取活动列表
	 */
	public final MyHttpHandler getMyActiveList(int userno, int enterpriseno,
			int pageindex, int pagesize, int type, String nowtime,
			int categoryid, String keyword, HttpCallBack callBack) {
		// type is always sent as a decimal string, and the time goes under "nowtime".
		AjaxParams params = new AjaxParams();
		params.a("action", "myactivelist");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", String.valueOf(type));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("nowtime", nowtime);
		// A categoryid of 0 means no category filter, and the categories key is left out. Any
		// other value, for example 7, is sent as "7" under the plural key "categories".
		if (categoryid != 0) {
			params.a("categories", categoryid + "");
		}

		if (keyword != null) {
			params.a("keyword", String.valueOf(keyword));
		}
		return http.a(buildV2Url("/com/activity_ajax"), params, callBack, null);
	}
	
	/**
	 * 获取会议列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pageindex
	 * @param pagesize
	 * @param status
	 * @param nowtime
	 * @param type2
	 * @param type
	 * @param keyword
	 * @param callBack
	 * @return
	 */
	public final MyHttpHandler getMeetingList(int userno, int enterpriseno,
			int pageindex, int pagesize, String status, String nowtime,
			String type2, int type, String keyword, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();

		params.a("action", "meetinglist");

		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("status", String.valueOf(status));
		params.a("nowtime", nowtime);

		// type 1 asks for "all" meetings. Every other value, including 0 and negatives, asks for
		// "my".
		if (type == 1) {
			params.a("type", "all");
		} else {
			params.a("type", "my");
		}

		if (type2 != null) {
			params.a("status", type2);
		}

		if (keyword != null) {
			params.a("keyword", String.valueOf(keyword));
		}

		return http.a(buildV2Url("/com/meeting_ajax"), params, callBack, null);
	}
	
	/**
	 * 获取项目任务列表
	 * 
	 * @param type
	 * @param userno
	 * @param enterpriseno
	 * @param pageindex
	 * @param pagesize
	 * @param nowtime
	 * @param type2
	 * @param keyword
	 * @param callBack
	 * @return
	 */
	public final MyHttpHandler getTaskList(int type, int userno,
			int enterpriseno, int pageindex, int pagesize, String nowtime,
			String type2, String keyword, HttpCallBack callBack) {
		// type maps 0 to mytasklist, 1 to accepttasklist, 2 to alltask, and any other value to
		// mycreatetask. type2 is passed under "type" whatever the branch.
		AjaxParams params = new AjaxParams();
		if (type == 0) {
			params.a("action", "mytasklist");
		} else if (type == 1) {
			params.a("action", "accepttasklist");
		} else if (type == 2) {
			params.a("action", "alltask");
		} else {
			params.a("action", "mycreatetask");
		}
		
		params.a("type", type2);
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("nowtime", nowtime);

		if (keyword != null) {
			params.a("keyword", String.valueOf(keyword));
		}

		return http.a(buildV2Url("/com/project_ajax"), params, callBack, null);
	}


	/**
	 * 草稿修改为发件箱
	 * 
	 * @param userno
	 * @param pmsid
	 * @param callBack
	 */
	public final void updatePmsToDraft(int userno, int pmsid,
			HttpCallBack callBack) {
		// Sends no enterpriseno, only the user and message ids, with a ResultParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "updatepmstodraft");
		params.a("userno", String.valueOf(userno));
		params.a("pmsid", String.valueOf(pmsid));
		http.a(buildV2Url("/com/pms_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 短信息详情
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pmsid
	 * @param callBack
	 */
	public final void getPmsInfo(int userno, int enterpriseno, int pmsid,
			HttpCallBack callBack) {
		// Message detail: the int pmsid is sent as text, and the parser is a GroupParser of
		// PmsParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "pmsinfo");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pmsid", String.valueOf(pmsid));

		http.a(buildV2Url("/com/pms_ajax"), params, callBack,
				new GroupParser(new PmsParser()));
	}

	/**
	 * 短信投票
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param vote
	 * @param voteoption
	 * @param pmsid
	 * @param callBack
	 */
	public final void postVote(int userno, int enterpriseno, String vote,
			String voteoption, int pmsid, HttpCallBack callBack) {
		// vote goes out as voteid and voteoption as voteoptions. Both pass through String.valueOf,
		// so a null becomes the text "null".
		AjaxParams params = new AjaxParams();
		params.a("action", "postvote");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("voteid", String.valueOf(vote));
		params.a("voteoptions", String.valueOf(voteoption));
		params.a("pmsid", String.valueOf(pmsid));
		http.a(buildV2Url("/com/pms_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 获取历史标签
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pmsid
	 * @param callBack
	 */
	public final void getPmsTagsList(int userno, int enterpriseno, int pmsid,
			HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "getpmstagslist");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pmsid", String.valueOf(pmsid));

		http.a(buildV2Url("/com/pms_ajax"), params, callBack,
				new GroupParser(new PmsLabelsParser()));
	}

	/**
	 * 设置标签
	 * 
	 * @param pmsid
	 * @param tags
	 * @param userno
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void updateOnePmsTags(int pmsid, String tags, int userno,
			int enterpriseno, HttpCallBack callBack) {
		// No action pair here: updateonepmstags is the separate string argument to http.a. tags is
		// passed as given.
		AjaxParams params = new AjaxParams();

		params.a("tags", tags);
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pmsid", String.valueOf(pmsid));

		http.a(buildV2Url("/com/pms_ajax"), "updateonepmstags", params,
				callBack, new ResultParser());
	}

	/**
	 * 写短信息
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param title
	 * @param content
	 * @param readers
	 * @param cctousers
	 * @param attachmentid
	 * @param staus
	 * @param sendtype
	 * @param pmsid
	 * @param callBack
	 */
	public final void sendPms(int userno, int enterpriseno, String title,
			String content, String readers, String cctousers,
			String attachmentid, int staus, int sendtype, int pmsid,
			HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();

		// Only staus 1 adds a status pair; other values send none.
		if (staus == 1) {
			params.a("status", String.valueOf(staus));
		}

		params.a("pmsid", String.valueOf(pmsid));
		// sendtype is sent under the key "single", as a decimal string.
		params.a("single", String.valueOf(sendtype));
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("title", title);
		params.a("content", content);
		params.a("readers", String.valueOf(readers));
		params.a("cctousers", String.valueOf(cctousers));
		params.a("attachmentid", String.valueOf(attachmentid));

		// writelog is fixed at "1" for every call of this method.
		params.a("writelog", String.valueOf(1));

		// The action sendpms goes as a separate argument rather than as a pair.
		http.a(buildV2Url("/com/pms_ajax"), "sendpms", params, callBack,
				new ResultParser());
	}

	/**
	 * 短信息回复列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pmsid
	 * @param callBack
	 */
	public final void getReplayList(int userno, int enterpriseno, int pmsid,
			HttpCallBack callBack) {
		// pmsid goes out as "id". Replies are parsed with CommentParser inside a GroupParser, as
		// in getPmsReplyListOnce and getCommentList.
		AjaxParams params = new AjaxParams();
		params.a("action", "getreplaylist");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("id", String.valueOf(pmsid));

		http.a(buildV2Url("/com/pms_ajax"), params, callBack,
				new GroupParser(new CommentParser()));
	}

	/**
	 * PMS评论
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pmsid
	 * @param content
	 * @param attachmentid
	 * @param type
	 * @param callBack
	 */
	public final void addComment(int userno, int enterpriseno, int pmsid,
			String content, String attachmentid, String type, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("id", String.valueOf(pmsid));
		params.a("content", content);
		
		// Branches on type: "pms" routes to the pms module with action postcomment and the
		// attachment id under "attachments". Any other value, including null because the literal's
		// equals is used, routes to the comment module with action addcomment, passing type and
		// the attachment id under "attid". The same attachmentid thus appears under different keys
		// depending on the module.
		if ("pms".equals(type)) {
			params.a("attachments", String.valueOf(attachmentid));
			http.a(buildV2Url("/com/pms_ajax"), "postcomment", params, callBack,
					new ResultParser());
		} else {
			params.a("type", type);
			params.a("attid", String.valueOf(attachmentid));
			http.a(buildV2Url("/com/comment_ajax"), "addcomment", params, callBack,
					new ResultParser());
		}
		
	}

	/**
	 * 获取短信息子回复列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param commentid
	 * @param comment
	 *            pms或者comment
	 * @param callBack
	 */
	public final void getPmsReplyListOnce(int userno, int enterpriseno,
			int commentid, String comment, HttpCallBack callBack) {
		// commentid is sent as replyid and the comment argument as mode.
		AjaxParams params = new AjaxParams();
		params.a("action", "getpmsreplylistonce");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("replyid", String.valueOf(commentid));
		params.a("mode", comment);

		http.a(buildV2Url("/com/pms_ajax"), params, callBack,
				new GroupParser(new CommentParser()));
	}

	/**
	 * 评论
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pmsid
	 * @param content
	 * @param type
	 * @param attid
	 * @param callBack
	 */
	public final void addCommentOfType(int userno, int enterpriseno, int pmsid,
			String content, String type, String attid, HttpCallBack callBack) {
		// Same target and action as the non-pms branch of addComment. Here attid is left out when
		// null instead of being sent as the text "null", but content still passes through
		// String.valueOf.
		AjaxParams params = new AjaxParams();
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("id", String.valueOf(pmsid));
		params.a("content", String.valueOf(content));
		params.a("type", type);
		if (attid != null) {
			params.a("attid", String.valueOf(attid));
		}

		http.a(buildV2Url("/com/comment_ajax"), "addcomment", params,
				callBack, new ResultParser());
	}

	/**
	 * 获取我的拜访记录
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pageindex
	 * @param pagesize
	 * @param lasttime
	 * @param type
	 * @param keyword
	 * @param type2
	 * @param callBack
	 * @return
	 */
	public final MyHttpHandler getMyVisitList(int userno, int enterpriseno,
			int pageindex, int pagesize, String lasttime, int type,
			String keyword, int type2, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();

		// type2 selects the action: 0 getmyvisitlist, 1 getmyremarklist, any other value
		// getotherrecorderlist. The time goes under "lasttime", not the nowtime key that the plan
		// and report lists use.
		if (type2 == 0) {
			params.a("action", "getmyvisitlist");
		} else if (type2 == 1) {
			params.a("action", "getmyremarklist");
		} else {
			params.a("action", "getotherrecorderlist");
		}

		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("lasttime", lasttime);
		params.a("type", String.valueOf(type));

		if (keyword != null) {
			params.a("keyword", String.valueOf(keyword));
		}

		return http.a(buildV2Url("/com/visit_ajax"), params, callBack, null);
	}

	/**
	 * 获取客户列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param updatetime
	 * @param pageindex
	 * @param pagesize
	 * @param type
	 * @param keyword
	 * @param status
	 * @param callBack
	 * @return
	 */
	public final MyHttpHandler getCustomerList(int userno, int enterpriseno,
			String updatetime, int pageindex, int pagesize, int type,
			String keyword, int status, HttpCallBack callBack) {
		// updatetime goes out as lastupdatetime and status as customerstatus. type and status are
		// sent even when 0, so 0 is a filter value here and not "unset".
		AjaxParams params = new AjaxParams();

		params.a("action", "getcustomerlist");

		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("lastupdatetime", updatetime);
		params.a("type", String.valueOf(type));
		params.a("customerstatus", String.valueOf(status));

		if (keyword != null) {
			params.a("keyword", String.valueOf(keyword));
		}

		return http.a(buildV2Url("/com/customer_ajax"), params, callBack, null);
	}

	/**
	 * 删除拜访记录
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param visitid
	 * 
	 * @param callBack
	 */
	public final void deleteVisit(int userno, int enterpriseno, int visitid,
			HttpCallBack callBack) {
		// Visit module with action delvisit; the int visitid is sent as text, and the parser is a
		// ResultParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "delvisit");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("visitid", String.valueOf(visitid));
		http.a(buildV2Url("/com/visit_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 获取拜访详情
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param visitid
	 * @param type
	 * 
	 * @param callBack
	 */
	public final void getVisitInfo(int userno, int enterpriseno, int visitid,
			int type, HttpCallBack callBack) {
		// Detail request with visitid and type as decimal strings; the parser slot is null.
		AjaxParams params = new AjaxParams();
		params.a("action", "getvisitinfo");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("visitid", String.valueOf(visitid));
		params.a("type", String.valueOf(type));

		http.a(buildV2Url("/com/visit_ajax"), params, callBack, null);
	}

	/**
	 * 获取同事拜访
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param colleagueno
	 * @param callBack
	 */
	public final void getColleagueVisits(int userno, int enterpriseno,
			String colleagueno, HttpCallBack callBack) {
		// Page size is fixed at 100 and no page index is sent, so this method cannot ask for a
		// further page. The action getcolleagues goes as a separate argument, and colleagueno is
		// passed as given under colleaguenos.
		AjaxParams params = new AjaxParams();
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));

		params.a("pagesize", String.valueOf(100));
		params.a("colleaguenos", colleagueno);
		http.a(buildV2Url("/com/visit_ajax"), "getcolleagues", params, callBack, null);
	}

	/**
	 * 配置拜访已读
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param visitid
	 * @param callBack
	 */
	public final void setVisitRead(int userno, int enterpriseno, int visitid,
			HttpCallBack callBack) {
		// Passes null in the parser slot, unlike readPlan and readReport, which pass a
		// ResultParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "setisread");

		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("visitid", String.valueOf(visitid));
		http.a(buildV2Url("/com/visit_ajax"), params, callBack, null);
	}

	/**
	 * 添加总结
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param type
	 * @param starttime
	 * @param endtime
	 * @param title
	 * @param content
	 * @param tousers
	 * @param cctousers
	 * @param attachmentid
	 * @param item
	 * @param ids
	 * @param status
	 * @param callBack
	 */
	public final void addReport(int userno, int enterpriseno, int type,
			String starttime, String endtime, String title, String content,
			String tousers, String cctousers, String attachmentid,
			String item, String ids, int status, HttpCallBack callBack) {
		// Unlike addPlan, status comes from the caller, and title, content, recipients and
		// attachment id are passed without String.valueOf, so a null stays null instead of
		// becoming "null". The action addreport goes as the separate argument.
		AjaxParams params = new AjaxParams();
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", String.valueOf(type));
		params.a("status", String.valueOf(status));
		params.a("starttime", String.valueOf(starttime));
		params.a("endtime", String.valueOf(endtime));
		params.a("title", title);
		params.a("content", content);
		params.a("tousers", tousers);
		params.a("cctousers", cctousers);
		params.a("attachmentid", attachmentid);
		params.a("item", item);
		params.a("id", String.valueOf(ids));
		http.a(buildV2Url("/com/report_ajax"), "addreport", params, callBack,
				new ResultParser());
	}

	/**
	 * 阅读总结
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param reportid
	 * @param callBack
	 */
	public final void readReport(int userno, int enterpriseno, int reportid,
			HttpCallBack callBack) {
		// Report module with action readreport and the int reportid as text, paired with a
		// ResultParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "readreport");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("reportid", String.valueOf(reportid));

		http.a(buildV2Url("/com/report_ajax"), params, callBack,
				new ResultParser());

	}

	/**
	 * 获取日程
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param starttime
	 * @param endtime
	 * @param callBack
	 */
	public final void getScheduleList(int userno, int enterpriseno,
			String starttime, String endtime, HttpCallBack callBack) {
		// starttime passes as given, while endtime goes through String.valueOf, so only a null
		// endtime turns into the text "null".
		AjaxParams params = new AjaxParams();
		params.a("action", "getschedulelist");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("starttime", starttime);
		params.a("endtime", String.valueOf(endtime));
		http.a(buildV2Url("/com/schedule_ajax"), params, callBack, null);
	}

	/**
	 * 删除活动
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param activityid
	 * @param callBack
	 */
	public final void deleteActivity(int userno, int enterpriseno,
			String activityid, HttpCallBack callBack) {
		// activityid is a String here, while getActiveInfo takes an int for the same key.
		AjaxParams params = new AjaxParams();
		params.a("action", "delactivity");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("activityid", activityid);
		http.a(buildV2Url("/com/activity_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 加入活动
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param activeid
	 * @param states
	 * @param reason
	 * @param callBack
	 */
	public final void joinActivity(int userno, int enterpriseno, String activeid,
			String states, String reason, HttpCallBack callBack) {
		// activeid, states and reason pass as given, under keys of the same names.
		AjaxParams params = new AjaxParams();
		params.a("action", "joinactivity");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("activeid", activeid);
		params.a("states", states);
		params.a("reason", reason);
		http.a(buildV2Url("/com/activity_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 活动详情
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param activeid
	 * @param callBack
	 */
	public final void getActiveInfo(int userno, int enterpriseno, int activeid,
			HttpCallBack callBack) {
		// The int activeid goes out under "activityid", the key deleteActivity uses, not the
		// "activeid" key of joinActivity.
		AjaxParams params = new AjaxParams();
		params.a("action", "activeinfo");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("activityid", String.valueOf(activeid));
		http.a(buildV2Url("/com/activity_ajax"), params, callBack,
				new GroupParser(new ActiveParser()));
	}

	/**
	 * 添加日程
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param title
	 * @param starttime
	 * @param endtime
	 * @param address
	 * @param readuser
	 * @param attid
	 * @param callBack
	 */
	public final void addSchedule(int userno, int enterpriseno, String title,
			String starttime, String endtime, String address, String readuser,
			String attid, HttpCallBack callBack) {
		// Uses an action pair rather than the separate action argument, and sends attid under
		// "attachmentid".
		AjaxParams params = new AjaxParams();
		params.a("action", "addschedule");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("title", title);
		params.a("starttime", starttime);
		params.a("endtime", endtime);
		params.a("address", address);
		params.a("readuser", readuser);
		params.a("attachmentid", attid);
		http.a(buildV2Url("/com/schedule_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 日程安排权限
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void getArrangePermission(int userno, int enterpriseno,
			HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "getarrangepermission");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		http.a(buildV2Url("/com/schedule_ajax"), params, callBack, null);
	}

	/**
	 * 获取日程详情
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param scheduleid
	 * @param callBack
	 */
	public final void getScheduleInfo(int userno, int enterpriseno,
			int scheduleid, HttpCallBack callBack) {
		// The int scheduleid is sent as text, and the detail is parsed with ScheduleParser inside
		// a GroupParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "getscheduleinfo");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("scheduleid", String.valueOf(scheduleid));
		http.a(buildV2Url("/com/schedule_ajax"), params, callBack,
				new GroupParser(new ScheduleParser()));
	}

	/**
	 * 获取评论列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param type
	 * @param id
	 * @param canview
	 * @param callBack
	 */
	public final void getCommentList(int userno, int enterpriseno, String type,
			int id, int canview, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "getcommentlist");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", String.valueOf(type));
		params.a("id", String.valueOf(id));
		// Requests page 1 with a fixed page size of 99, so no other page can be requested through
		// this method.
		params.a("pageindex", String.valueOf(1));
		params.a("pagesize", String.valueOf(99));
		params.a("canview", String.valueOf(canview));

		// Prints the parameter set to standard output before the call, as checkMeetingRoomUse also
		// does.
		System.out.println("获取评论参数:" + params.toString());
		http.a(buildV2Url("/com/comment_ajax"), params, callBack,
				new GroupParser(new CommentParser()));
	}

	/**
	 * 拜访类型
	 * 
	 * @param enterpriseno
	 * @param userno
	 * @param callBack
	 */
	public final void getVisitTypes(int enterpriseno, int userno,
			HttpCallBack callBack) {
		// The argument order is enterpriseno before userno, as in getCustomerVisit, unlike most
		// methods here.
		AjaxParams params = new AjaxParams();
		params.a("action", "getvisittypes");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));

		http.a(buildV2Url("/com/visit_ajax"), params, callBack, null);
	}

	/**
	 * 完善客户新建或完善
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param archivesid
	 * @param callBack
	 */
	public final void getCustomerInfo(int userno, int enterpriseno,
			String archivesid, HttpCallBack callBack) {
		// archivesid is a String here and passed as given, while deleteCustomer and
		// getCustomerVisit take it as an int.
		AjaxParams params = new AjaxParams();
		params.a("action", "getcustomerinfo");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("archivesid", archivesid);
		http.a(buildV2Url("/com/customer_ajax"), params, callBack, null);
	}

	/**
	 * 自定义拜访字段
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param type
	 * @param callBack
	 */
	public final void getCustomFormItem(int userno, int enterpriseno, int type,
			HttpCallBack callBack) {
		// type is sent as a decimal string, and the fields are parsed with VisitCustomParser
		// inside a GroupParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "customformitem");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", String.valueOf(type));
		http.a(buildV2Url("/com/visit_ajax"), params, callBack,
				new GroupParser(new VisitCustomParser()));
	}

	/**
	 * 添加拜访记录
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param visitid
	 * @param customerid
	 * @param customername
	 * @param starttime
	 * @param endtime
	 * @param description
	 * @param waitename
	 * @param remarker
	 * @param location_time
	 * @param location_address
	 * @param location_point
	 * @param photoid
	 * @param attachmentid
	 * @param visittype
	 * @param receptionname
	 * @param visitname
	 * @param isvisit
	 * @param type
	 * @param items
	 * @param callBack
	 */
	public final void addVisit(int userno, int enterpriseno, Integer visitid,
			String customerid, String customername, String starttime,
			String endtime, String description, String waitename,
			String remarker, String location_time,
			String location_address, String location_point, String photoid,
			String attachmentid, String visittype, String receptionname,
			String visitname, int isvisit, int type,
			List<Map<String, String>> items, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		// status is fixed at "1". A null visitid leaves the visitid key out; any value, for
		// example 12, is sent as "12".
		params.a("status", String.valueOf(1));
		if (visitid != null) {
			params.a("visitid", String.valueOf(visitid));
		}
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("customerid", customerid);
		params.a("customername", customername);
		params.a("starttime", starttime);
		params.a("endtime", endtime);
		params.a("description", description);
		// The waitename argument goes out under the key "waitername".
		params.a("waitername", waitename);
		params.a("remarker", remarker);
		params.a("location_address", location_address);
		params.a("location_time", location_time);
		params.a("location_point", location_point);
		params.a("photoid", photoid);
		params.a("attachmentid", attachmentid);

		params.a("visittype", visittype);
		params.a("receptionname", receptionname);
		params.a("visitname", visitname);
		params.a("isvisit", String.valueOf(isvisit));
		params.a("type", String.valueOf(type));

		// Each map in items contributes one extra pair, its "name" value as key and its "content"
		// value as value; maps without a name are skipped. Example: a map with name f1 and content
		// x adds f1 = x. A null items list throws NullPointerException here before http.a is
		// reached, and an empty list adds nothing.
		for (Map<String, String> map : items) {
			if (map.get("name") != null) {
				params.a(map.get("name"), map.get("content"));
			}
		}

		// The action addvisit goes as a separate argument, and the parser slot is null.
		http.a(buildV2Url("/com/visit_ajax"), "addvisit", params, callBack, null);
	}

	/**
	 * 获取客户拜访列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param customerid
	 * @param pageindex
	 * @param pagesize
	 * @param lasttime
	 * @param callBack
	 */
	public final void getCustomerVisitList(int userno, int enterpriseno,
			int customerid, int pageindex, int pagesize, String lasttime,
			HttpCallBack callBack) {
		// customerid is an int here and sent as text; the list is parsed with MyVisitParser inside
		// a GroupParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "getcustomervisitlist");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("customerid", String.valueOf(customerid));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("lasttime", lasttime);
		http.a(buildV2Url("/com/visit_ajax"), params, callBack,
				new GroupParser(new MyVisitParser()));
	}

	/**
	 * 删除客户
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param archivesid
	 * @param callBack
	 */
	public final void deleteCustomer(int userno, int enterpriseno,
			int archivesid, HttpCallBack callBack) {
		// Customer module with action delcustomer; the int archivesid is sent as text, and the
		// parser is a ResultParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "delcustomer");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("archivesid", String.valueOf(archivesid));
		http.a(buildV2Url("/com/customer_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 获取客户拜访
	 * 
	 * @param enterpriseno
	 * @param userno
	 * @param archivesid
	 * @param pageindex
	 * @param pagesize
	 * @param callBack
	 */
	public final void getCustomerVisit(int enterpriseno, int userno,
			int archivesid, int pageindex, int pagesize, HttpCallBack callBack) {
		// enterpriseno comes before userno in the argument list; paging is sent as decimal
		// strings.
		AjaxParams params = new AjaxParams();
		params.a("action", "getcustomervisit");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("archivesid", String.valueOf(archivesid));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		http.a(buildV2Url("/com/customer_ajax"), params, callBack, null);
	}

	/**
	 * 客户类型
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void getCustomerType(int userno, int enterpriseno,
			HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "getcustomertype");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		http.a(buildV2Url("/com/customer_ajax"), params, callBack, null);
	}

	/**
	 * 获取地域
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param type
	 * @param callBack
	 */
	public final void getCustomerDistrict(int userno, int enterpriseno,
			String type, HttpCallBack callBack) {
		// type is passed as given, so a null type reaches http.a as null.
		AjaxParams params = new AjaxParams();
		params.a("action", "getcustomerdistrict");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", type);

		http.a(buildV2Url("/com/customer_ajax"), params, callBack, null);
	}

	/**
	 * 自定义拜访默认字段
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void getDefaultCustomFormItem(int userno, int enterpriseno,
			HttpCallBack callBack) {
		// Same action as getCustomFormItem with type fixed to 1, but with null in the parser slot
		// instead of a GroupParser of VisitCustomParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "customformitem");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", String.valueOf(1));
		http.a(buildV2Url("/com/visit_ajax"), params, callBack, null);
	}

	/**
	 * 获取服务器附件
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param files
	 * @param callBack
	 */
	public final void getAttachments(int userno, int enterpriseno, String files,
			HttpCallBack callBack) {
		// files is one string passed through String.valueOf, and the response parser is a
		// GroupParser of AttachmentParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "getattachments");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("files", String.valueOf(files));

		http.a(buildV2Url("/com/sys_ajax"), params, callBack,
				new GroupParser(new AttachmentParser()));
	}

	/**
	 * 写客户时是否同名客户
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param customername
	 * @param archivesid
	 * @param contacts
	 * @param callBack
	 */
	public final void hasCustomerWithSameName(int userno, int enterpriseno,
			String customername, int archivesid, String contacts,
			HttpCallBack callBack) {
		// archivesid 0 is sent as an empty string rather than "0"; any other value, for example
		// 15, is sent as "15". The name goes under newcustomername.
		String sid = archivesid + "";
		if (archivesid == 0) {
			sid = "";
		}
		AjaxParams params = new AjaxParams();
		params.a("action", "hascustomerwithsamename");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("archivesid", String.valueOf(sid));
		params.a("newcustomername", customername);
		params.a("contacts", contacts);

		http.a(buildV2Url("/com/customer_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 会议详情和会议任务
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param meetingid
	 * @param type
	 *            0:会议详情,其他:会议任务
	 * @param callBack
	 */
	public final void getMeetingDetail(int userno, int enterpriseno,
			int meetingid, int type, HttpCallBack callBack) {
		// The three shared pairs come before the branch. type 0 adds getmeetinginfo and parses
		// with MeetingParser; any other value adds meetingtask and parses with TaskParser, the
		// parser getTaskInfo also uses.
		AjaxParams params = new AjaxParams();
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("meetingid", String.valueOf(meetingid));

		if (type == 0) {
			params.a("action", "getmeetinginfo");
			http.a(buildV2Url("/com/meeting_ajax"), params, callBack,
					new GroupParser(new MeetingParser()));
		} else {
			params.a("action", "meetingtask");
			http.a(buildV2Url("/com/meeting_ajax"), params, callBack,
					new GroupParser(new TaskParser()));
		}

	}

	/**
	 * 删除会议
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param meetingid
	 * @param callBack
	 */
	public final void deleteMeeting(int userno, int enterpriseno,
			String meetingid, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "deletemeeting");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("meetingid", String.valueOf(meetingid));
		http.a(buildV2Url("/com/meeting_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 接受或者拒绝会议
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param meetingid
	 * @param refuseReason
	 * @param type
	 *            0:接受会议,其他:拒绝会议
	 * @param callBack
	 */
	public final void respondMeeting(int userno, int enterpriseno,
			int meetingid, String refuseReason, int type, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		// The reason is passed only on the reject branch, so for acceptance refuseReason is
		// ignored and may be anything, including null.
		if (type == 0) {
			params.a("action", "acceptmeeting");
		} else {
			params.a("reason", refuseReason);
			params.a("action", "rejectmeeting");
		}

		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("meetingid", String.valueOf(meetingid));

		http.a(buildV2Url("/com/meeting_ajax"), params, callBack,
				new ResultParser());

	}

	/**
	 * 获取会议地址
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void getMeetingAddressList(int userno, int enterpriseno,
			HttpCallBack callBack) {
		// Only the identity pairs are sent; addresses are parsed with MeetingaddressParser inside
		// a GroupParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "meetingaddresslist");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		http.a(buildV2Url("/com/meeting_ajax"), params, callBack,
				new GroupParser(new MeetingaddressParser()));
	}

	/**
	 * 检测会议室是否被占用
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param meetingdate
	 * @param starttime
	 * @param endtime
	 * @param roomid
	 * @param enddate
	 * @param callBack
	 */
	public final void checkMeetingRoomUse(int userno, int enterpriseno,
			String meetingdate, String starttime, String endtime,
			String roomid, String enddate, HttpCallBack callBack) {
		// No action pair here: checkmeetingroomuse goes as the separate argument. Dates, times and
		// roomid pass as given.
		AjaxParams params = new AjaxParams();
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("meetingdate", meetingdate);
		params.a("starttime", starttime);
		params.a("endtime", endtime);
		params.a("enddate", enddate);
		params.a("roomid", roomid);
		System.out.println("参数:" + params.toString());
		http.a(buildV2Url("/com/meeting_ajax"), "checkmeetingroomuse", params,
				callBack, new ResultParser());
	}

	/**
	 * 获取电话会议列表请求方法
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pageindex
	 * @param pagesize
	 * @param nowtime
	 * @param callBack
	 */
	public final void getTeleconferenceList(int userno, int enterpriseno,
			int pageindex, int pagesize, String nowtime, HttpCallBack callBack) {
		// Returns nothing, unlike getMeetingList, so the MyHttpHandler that http.a yields is not
		// kept.
		AjaxParams params = new AjaxParams();
		params.a("action", "getteleconferencelist");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("nowtime", nowtime);

		http.a(buildV2Url("/com/meeting_ajax"), params, callBack, null);
	}

	/**
	 * 获取入会信息 接口
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param meetingid
	 * @param conferenceid
	 * @param callBack
	 */
	public final void getPhoneMeetingInfo(int userno, int enterpriseno,
			String meetingid, String conferenceid, HttpCallBack callBack) {
		// TelParser is wrapped in a GroupParser here, while startPhoneMeeting passes it directly.
		AjaxParams params = new AjaxParams();
		params.a("action", "getphonemeetinginfo");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("conferenceid", conferenceid);
		params.a("meetingid", meetingid);
		http.a(buildV2Url("/com/meeting_ajax"), params, callBack,
				new GroupParser(new TelParser()));
	}

	/**
	 * 设置会议状态 PhoneMeeting
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param conferenceId
	 * @param phones
	 * @param type
	 * @param finishType
	 *            为"allfinish"时结束电话会议
	 * @param callBack
	 */
	public final void setMeetingStatus(int userno, int enterpriseno,
			String conferenceId, String phones, String type,
			String finishType,HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("action", "setmeetingstatus");
		params.a("phones", phones);
		params.a("conferenceid", conferenceId);
		params.a("type", type);
		if ("allfinish".equals(finishType)) {
			params.a("action", "endphonemeeting");
		}
		http.a(buildV2Url("/com/meeting_ajax"), params, callBack, null);
	}

	/**
	 * 开始会议 PhoneMeeting
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param phones
	 * @param conferenceid
	 * @param callBack
	 */
	public final void startPhoneMeeting(int userno, int enterpriseno,
			String phones, String conferenceid, HttpCallBack callBack) {
		// phones and conferenceid are passed as given, and TelParser is not wrapped in a
		// GroupParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "intivemeeting");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("phones", phones);
		params.a("conferenceid", conferenceid);
		http.a(buildV2Url("/com/meeting_ajax"), params, callBack,
				new TelParser());
	}

	/**
	 * 检查更新
	 * 
	 * @param version
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void checkUpgrade(String version, int enterpriseno,
			HttpCallBack callBack) {
		// Uses the v1 /user/upgrade path through buildUrl and sends no userno. The client type
		// comes from AppSettings.getClientType here, while login reads AppSettings.clientType
		// directly.
		AjaxParams params = new AjaxParams();
		params.a("version", version);
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", String.valueOf(AppSettings.getClientType()));

		http.a(buildUrl("/user/upgrade"), params, callBack,
				new ResultParser());
	}

	/**
	 * 获取用户信息
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void getUserInfo(int userno, int enterpriseno,
			HttpCallBack callBack) {
		// The parser is a UserParser, as in login; getOtherUserInfo uses the same action without
		// it.
		AjaxParams params = new AjaxParams();
		params.a("action", "getuserinfo");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		http.a(buildV2Url("/com/sys_ajax"), params, callBack,
				new UserParser());
	}

	/**
	 * 个性签名
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param signature
	 * @param callBack
	 */

	public final void updateUser(int userno, int enterpriseno, String signature,
			HttpCallBack callBack) {
		// The only data sent besides the ids is the signature, and String.valueOf makes a null
		// signature the text "null".
		AjaxParams params = new AjaxParams();
		params.a("action", "updateuser");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("signature", String.valueOf(signature));
		http.a(buildV2Url("/com/sys_ajax"), params, callBack, null);
	}

	/**
	 * 修改密码
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param type
	 * @param oldpassword
	 * @param newpassword2
	 * @param callBack
	 */
	public final void updatePassword(int userno, int enterpriseno, String type,
			String oldpassword, String newpassword2,
			HttpCallBack callBack) {
		// Goes to the v1 /user/update_user path through buildUrl and carries no action pair. The
		// new password is newpassword2 under newPassword and the old one under oldPassword,
		// camel-case keys unlike the lowercase keys elsewhere.
		AjaxParams params = new AjaxParams();
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", type);
		params.a("newPassword", newpassword2);
		params.a("oldPassword", oldpassword);
		http.a(buildUrl("/user/update_user"), params, callBack,
				new ResultParser());
	}

	/**
	 * 获取系统日志
	 * 
	 * @param enterpriseno
	 * @param keyword
	 * @param starttime
	 * @param endtime
	 * @param type
	 * @param actor
	 * @param pageindex
	 * @param pagesize
	 * @param callBack
	 */
	public final void getSysLog(int enterpriseno, String keyword,
			String starttime, String endtime, String type, String actor,
			int pageindex, int pagesize, HttpCallBack callBack) {
		// Sends no userno; keyword, dates, type and actor pass as given, and the entries are
		// parsed with LogParser inside a GroupParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "getsyslog");
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("keyword", keyword);
		params.a("starttime", starttime);
		params.a("endtime", endtime);
		params.a("type", type);
		params.a("actor", actor);
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		http.a(buildV2Url("/com/sys_ajax"), params, callBack,
				new GroupParser(new LogParser()));
	}

	/**
	 * 修改分享配置
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param documentid
	 * @param shareid
	 * @param type
	 *            0:取消分享,其他:修改
	 * @param users
	 * @param permission
	 * @param sharetime
	 * @param isnotice
	 * @param callback
	 */
	public final void editShare(int userno, int enterpriseno, int documentid,
			String shareid, int type, String users, int permission,
			String sharetime, int isnotice, HttpCallBack callback) {
		AjaxParams params = new AjaxParams();
		// type 0 sends cancleshare with only the identity, document and share ids. Any other value
		// sends editdocshare with users, sharetime, isnotice and permission as well. shareid
		// passes through String.valueOf, so a null becomes "null".
		if (type == 0) {
			params.a("action", "cancleshare");
		} else {
			params.a("action", "editdocshare");
			params.a("users", users);
			params.a("sharetime", sharetime);
			params.a("isnotice", String.valueOf(isnotice));
			params.a("permission", String.valueOf(permission));

		}
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("documentid", String.valueOf(documentid));
		params.a("shareid", String.valueOf(shareid));
		http.a(buildV2Url("/com/file_ajax"), params, callback, null);
	}

	/**
	 * 获取分享列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param documentid
	 * @param callback
	 * 
	 */
	public final void getShareList(int userno, int enterpriseno,
			int documentid, HttpCallBack callback) {
		// File module with action sharelist and the int documentid as text; the parser slot is
		// null.
		AjaxParams params = new AjaxParams();
		params.a("action", "sharelist");
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("userno", String.valueOf(userno));
		params.a("documentid", String.valueOf(documentid));
		http.a(buildV2Url("/com/file_ajax"), params, callback, null);
	}

	/**
	 * 文档下载或者打开权限
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param id
	 * @param type
	 * @param callback
	 */
	public final void checkDownloadDoc(int userno, int enterpriseno, int id,
			int type, HttpCallBack callback) {
		// id and type are sent as decimal strings, and the parser is a ResultParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "checkdownloaddoc");
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("userno", String.valueOf(userno));
		params.a("id", String.valueOf(id));
		params.a("type", String.valueOf(type));
		http.a(buildV2Url("/com/file_ajax"), params, callback,
				new ResultParser());
	}

	/**
	 * 文件转换
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param id
	 * @param callback
	 */
	public final void convertFile(int userno, int enterpriseno, int id,
			HttpCallBack callback) {
		// File module with action fileconversion and the int id as text; the parser slot is null.
		AjaxParams params = new AjaxParams();
		params.a("action", "fileconversion");
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("userno", String.valueOf(userno));
		params.a("id", String.valueOf(id));
		http.a(buildV2Url("/com/file_ajax"), params, callback, null);
	}

	// *************************************************项目事功能**********************************************************
	/**
	 * 添加任务
	 * 
	 * @param parentid
	 * @param taskid
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param taskname
	 * @param sdate
	 * @param edate
	 * @param notes
	 * @param priority
	 * @param joinusers
	 * @param accepterusers
	 * @param handeler
	 * @param attachments
	 * @param viewpermission
	 * @param viewuserno
	 * @param modelid
	 * @param status
	 * @param categoryid
	 * @param categoryname
	 * @param callBack
	 */
	public final void addTask(int parentid, int taskid, int userno,
			int enterpriseno, String taskname, String sdate, String edate,
			String notes, int priority, String joinusers, int accepterusers,
			int handeler, String attachments, String viewpermission,
			String viewuserno, int modelid, int status, String categoryid,
			String categoryname, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		// A parentid or taskid of 0 leaves that key out, while non-zero values are sent, for
		// example taskid 42 as "42". modelid is sent even when 0.
		if (parentid != 0) {
			params.a("parentid", String.valueOf(parentid));
		}

		if (taskid != 0) {
			params.a("taskid", String.valueOf(taskid));
		}

		params.a("modelid", modelid + "");
		params.a("taskname", taskname);
		params.a("sdate", sdate);
		params.a("edate", edate);
		params.a("notes", notes);
		params.a("priority", String.valueOf(priority));
		params.a("joinusers", joinusers);
		params.a("accepterusers", String.valueOf(accepterusers));
		params.a("handeler", String.valueOf(handeler));
		params.a("attachments", attachments);
		params.a("viewpermission", viewpermission);
		params.a("viewuserno", viewuserno);
		params.a("categoryid", categoryid);
		params.a("categoryname", categoryname);
		params.a("status", String.valueOf(status));
		// The action newtask goes as a separate argument, with a ResultParser.
		http.a(buildV2Url("/com/project_ajax"), "newtask", params, callBack,
				new ResultParser());
	}

	/**
	 * 任务事详情
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param taskid
	 * @param modelid
	 * @param callBack
	 */
	public final void getTaskInfo(int userno, int enterpriseno, int taskid,
			int modelid, HttpCallBack callBack) {
		// A modelid of 0 falls back to the taskid, so taskid 42 with modelid 0 sends modelid "42".
		// A non-zero modelid is sent unchanged.
		if (modelid == 0) {
			modelid = taskid;
		}
		AjaxParams params = new AjaxParams();
		params.a("action", "gettaskinfo");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("taskid", String.valueOf(taskid));
		params.a("modelid", String.valueOf(modelid));
		http.a(buildV2Url("/com/project_ajax"), params, callBack,
				new GroupParser(new TaskParser()));
	}

	/**
	 * 删除任务事
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param taskid
	 * @param callBack
	 */
	public final void deleteTask(int userno, int enterpriseno, int taskid,
			HttpCallBack callBack) {
		// Passes null in the parser slot, unlike startTask and the other task state calls that
		// follow.
		AjaxParams params = new AjaxParams();
		params.a("action", "deletetask");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("taskid", String.valueOf(taskid));
		http.a(buildV2Url("/com/project_ajax"), params, callBack, null);
	}

	/**
	 * 开始任务事
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param taskid
	 * @param callBack
	 */
	public final void startTask(int userno, int enterpriseno, int taskid,
			HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "starttask");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("taskid", String.valueOf(taskid));
		http.a(buildV2Url("/com/project_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 进度
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param taskid
	 * @param progress
	 * @param callBack
	 */
	public final void setTaskPercentage(int userno, int enterpriseno,
			int taskid, int progress, HttpCallBack callBack) {
		// progress is sent as decimal text with no range check here, so any int the caller passes
		// is sent as is.
		AjaxParams params = new AjaxParams();
		params.a("action", "settaskpercentage");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("taskid", String.valueOf(taskid));
		params.a("progress", String.valueOf(progress));
		http.a(buildV2Url("/com/project_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 请求验收
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param taskid
	 * @param callBack
	 */
	public final void requestAcceptance(int userno, int enterpriseno,
			int taskid, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "requestacceptance");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("taskid", String.valueOf(taskid));
		http.a(buildV2Url("/com/project_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 验收事
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param taskid
	 * @param content
	 * @param status
	 * @param callBack
	 */
	public final void acceptTask(int userno, int enterpriseno, int taskid,
			String content, int status, HttpCallBack callBack) {
		// content passes through String.valueOf, and status is sent as a decimal string.
		AjaxParams params = new AjaxParams();
		params.a("action", "accepttask");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("taskid", String.valueOf(taskid));
		params.a("content", String.valueOf(content));
		params.a("status", String.valueOf(status));
		http.a(buildV2Url("/com/project_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 获取事类型
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param objtype
	 * @param callBack
	 */
	public final void getParamList(int userno, int enterpriseno, int objtype,
			HttpCallBack callBack) {
		// objtype is sent as text, and the types are parsed with TaskTypeParser inside a
		// GroupParser on the sys_ajax module.
		AjaxParams params = new AjaxParams();
		params.a("action", "getparamlist");
		params.a("userno", String.valueOf(userno));
		params.a("objtype", String.valueOf(objtype));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		http.a(buildV2Url("/com/sys_ajax"), params, callBack,
				new GroupParser(new TaskTypeParser()));
	}

	// *************************************** 消息模块 ************************************************
	/**
	 * 获取消息
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param pageindex
	 * @param pagesize
	 * @param nowtime
	 * @param type
	 * @param isread
	 * @param callBack
	 * @return
	 */
	public final MyHttpHandler getMsgList(int userno, int enterpriseno,
			int pageindex, int pagesize, String nowtime, String type,
			int isread, HttpCallBack callBack) {
		// type goes under msgtype and isread as a decimal string, and the MyHttpHandler from
		// http.a is returned.
		AjaxParams params = new AjaxParams();
		params.a("action", "getmsglist");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("pageindex", String.valueOf(pageindex));
		params.a("pagesize", String.valueOf(pagesize));
		params.a("nowtime", nowtime);
		params.a("msgtype", type);
		params.a("isread", String.valueOf(isread));
		return http.a(buildV2Url("/com/msg_ajax"), params, callBack, null);
	}

	/**
	 * 增加日志 （根据类型log不同）
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param modulecode
	 * @param type
	 * @param callBack
	 */
	public final void setLotteryLogByType(int userno, int enterpriseno,
			String modulecode, String type, HttpCallBack callBack) {
		// Same action and v1 path as setLotteryLog plus a type pair; String.valueOf on the type
		// string turns a null into "null".
		AjaxParams params = new AjaxParams();
		params.a("action", "set_189_lottery_log");
		params.a("type", String.valueOf(type));
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("modulecode", modulecode);
		http.a(buildUrl("/user/sys_ajax"), params, callBack, null);
	}

	/**
	 * 按类别0获取列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void getLotteryList(int userno, int enterpriseno,
			HttpCallBack callBack) {
		// Delegates with type 0, so it is the same as calling getLotteryListByType with itype 0.
		getLotteryListByType(userno, enterpriseno, 0, callBack);
	}

	/**
	 * 按类别获取列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param itype
	 * @param callBack
	 */
	public final void getLotteryListByType(int userno, int enterpriseno,
			int itype, HttpCallBack callBack) {
		// Uses the v1 /user/sys_ajax path through buildUrl, with itype sent as a decimal string.
		AjaxParams params = new AjaxParams();
		params.a("action", "get_189_lottery_list");
		params.a("type", String.valueOf(itype));
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		http.a(buildUrl("/user/sys_ajax"), params, callBack, null);
	}

	/**
	 * 增加日志
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param modulecode
	 * @param callBack
	 */
	public final void setLotteryLog(int userno, int enterpriseno,
			String modulecode, HttpCallBack callBack) {
		// Same as setLotteryLogByType without the type pair.
		AjaxParams params = new AjaxParams();
		params.a("action", "set_189_lottery_log");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("modulecode", modulecode);
		http.a(buildUrl("/user/sys_ajax"), params, callBack, null);
	}

	/**
	 * 设置消息已读
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param msgid
	 * @param callBack
	 */
	public final void setSysMsgRead(int userno, int enterpriseno, int msgid,
			HttpCallBack callBack) {
		// Message module with action setsysmsgisread and the int msgid as text; the parser is a
		// ResultParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "setsysmsgisread");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("msgid", String.valueOf(msgid));
		http.a(buildV2Url("/com/msg_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 我的公告点击重发
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param newsid
	 * @param receiveuser
	 * @param callBack
	 */
	public final void sendNewMsg(int userno, int enterpriseno, int newsid,
			String receiveuser, HttpCallBack callBack) {
		// receiveuser is passed as given, and newsid is sent as text.
		AjaxParams params = new AjaxParams();
		params.a("action", "sendnewmsg");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("newsid", String.valueOf(newsid));
		params.a("receiveuser", receiveuser);
		http.a(buildV2Url("/com/news_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 会议提醒功能
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param meetingid
	 * @param messagetype
	 * @param callBack
	 */
	public final void sendMeetingTip(int userno, int enterpriseno,
			int meetingid, String messagetype, HttpCallBack callBack) {
		// messagetype is passed as given, and the int meetingid is sent as text.
		AjaxParams params = new AjaxParams();
		params.a("action", "msgtipmeeting");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("messagetype", messagetype);
		params.a("meetingid", String.valueOf(meetingid));
		http.a(buildV2Url("/com/meeting_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 会议添加备注
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param meetingid
	 * @param remark
	 * @param attid
	 * @param callBack
	 */
	public final void addRemark(int userno, int enterpriseno, int meetingid,
			String remark, String attid, HttpCallBack callBack) {
		// attid is sent under "remarkattachmentids", and remark is passed as given.
		AjaxParams params = new AjaxParams();
		params.a("action", "addremark");
		params.a("userno", String.valueOf(userno));
		params.a("remarkattachmentids", attid);
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("remark", remark);
		params.a("meetingid", String.valueOf(meetingid));
		http.a(buildV2Url("/com/meeting_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 获取当天安排取历史排班
	 */
	public final void getTodaySchedules(int userno, int enterpriseno,
			HttpCallBack callBack) {
		// The attendance calls that follow, through getCheckinList, all use the workattend_ajax
		// module. Those that set followed users or schedules, authorise a phone, apply for
		// authorisation or add a check-in pass a ResultParser; the reads pass null.
		AjaxParams params = new AjaxParams();
		params.a("action", "gettodayschedules");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				null);
	}

	/**
	 * 获取关注人员的日启排班列表
	 */
	public final void getAttentionUserCheckinsSummary(int userno,
			int enterpriseno, String startdate, String enddate,
			HttpCallBack callBack) {
		// startdate and enddate pass as given, with no check that the start is before the end.
		AjaxParams params = new AjaxParams();
		params.a("action", "get_attention_user_checkins_summary");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("startdate", startdate);
		params.a("enddate", enddate);

		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				null);
	}

	/**
	 * 获取关注人员排班列表及详情
	 */
	public final void getAttentionUserCheckins(int userno, int enterpriseno,
			String users, String startdate, String enddate, int type,
			String ruleid, HttpCallBack callBack) {
		// users and ruleid pass as given, while type is sent as a decimal string.
		AjaxParams params = new AjaxParams();
		params.a("action", "get_attention_user_checkins");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("users", users);
		params.a("startdate", startdate);
		params.a("enddate", enddate);
		params.a("type", String.valueOf(type));
		params.a("ruleid", ruleid);

		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				null);
	}

	/**
	 * 设置我关注的人员
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param users
	 * @param type
	 * @param callBack
	 */
	public final void setMyAttentionUser(int userno, int enterpriseno,
			String users, int type, HttpCallBack callBack) {
		// type is sent as a decimal string alongside the users string.
		AjaxParams params = new AjaxParams();
		params.a("action", "set_my_attention_user");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", String.valueOf(type));
		params.a("users", users);

		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 设置我关注的排班
	 */
	public final void setMyAttentionSchedule(int userno, int enterpriseno,
			String scheduleids, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "set_my_attention_schedule");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("scheduleids", scheduleids);

		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 获取关注的排班
	 */
	public final void getMyAttentionSchedule(int userno, int enterpriseno,
			HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "get_my_attention_schedule");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));

		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				null);
	}

	/**
	 * 获取移动端打卡基本设置信息
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param categoryid
	 * @param deviceid
	 * @param ruleid
	 * @param type
	 * @param callBack
	 */
	public final void getCheckinCategoryInfo(int userno, int enterpriseno,
			String categoryid, String deviceid, String ruleid, int type,
			HttpCallBack callBack) {
		// categoryid, deviceid and ruleid are strings passed as given; only type is converted.
		AjaxParams params = new AjaxParams();
		params.a("action", "get_checkin_category_info");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("deviceid", deviceid);
		params.a("ruleid", ruleid);
		params.a("categoryid", categoryid);
		params.a("type", String.valueOf(type));

		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				null);
	}

	/**
	 * 获取关注人员列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param type
	 * @param callBack
	 */
	public final void getUnders(int userno, int enterpriseno, int type,
			HttpCallBack callBack) {
		// type is sent as a decimal string alongside the identity pairs.
		AjaxParams params = new AjaxParams();
		params.a("action", "get_unders");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", String.valueOf(type));

		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				null);
	}

	/**
	 * 查询已关注的人员列表
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void getMyAttentionUser(int userno, int enterpriseno,
			HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "get_my_attention_user");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));

		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				null);
	}

	/**
	 * 手机授权
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param deviceid
	 * @param phone_type
	 * @param callBack
	 */
	public final void authPhone(int userno, int enterpriseno, String deviceid,
			String phone_type, HttpCallBack callBack) {
		// deviceid and phone_type pass as given under keys of the same names.
		AjaxParams params = new AjaxParams();
		params.a("action", "auth_phone");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("deviceid", deviceid);
		params.a("phone_type", phone_type);

		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 添加手机免密授权申请
	 */
	public final void addAuthPhoneApply(int userno, int enterpriseno,
			String deviceid, String phone_type, String remark,
			HttpCallBack callBack) {
		// Same keys as authPhone plus remark, with action add_auth_phone_apply.
		AjaxParams params = new AjaxParams();
		params.a("action", "add_auth_phone_apply");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("deviceid", deviceid);
		params.a("phone_type", phone_type);
		params.a("remark", remark);

		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 添加移动打卡记录
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param type
	 * @param fdate
	 * @param ruleid
	 * @param gpslat
	 * @param gpslng
	 * @param address
	 * @param remark
	 * @param deviceid
	 * @param attach
	 * @param callBack
	 */
	public final void addAttendCheckin(int userno, int enterpriseno, int type,
			String fdate, String ruleid, double gpslat, double gpslng,
			String address, String remark, String deviceid, String attach,
			HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "add_attend_checkin");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("type", String.valueOf(type));
		// fdate goes under "date" and attach under "attachments".
		params.a("date", fdate);
		params.a("ruleid", ruleid);
		// Coordinates are doubles turned into text by String.valueOf, for example 30.25 becomes
		// "30.25", while magnitudes below 0.001 come out in E notation such as "1.0E-4". Longitude
		// is given to params.a before latitude, although the argument list has latitude first.
		params.a("gps_lng", String.valueOf(gpslng));
		params.a("gps_lat", String.valueOf(gpslat));
		params.a("address", address);
		params.a("remark", remark);
		params.a("deviceid", deviceid);
		params.a("attachments", attach);

		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				new ResultParser());
	}

	/**
	 * 获取打卡记录
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param startdate
	 * @param enddate
	 * @param callBack
	 */
	public final void getCheckinList(int userno, int enterpriseno,
			String startdate, String enddate, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.a("action", "get_checkin_list");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		// type is fixed at "0", so this method cannot ask for another check-in type.
		params.a("type", String.valueOf(0));
		params.a("startdate", startdate);
		params.a("enddate", enddate);

		this.http.a(buildV2Url("/com/workattend_ajax"), params, callBack,
				null);
	}
	
	/**
	 * 删除评论
	 */
	public final void deleteComment(int userno, int enterpriseno, int id,
			HttpCallBack callBack) {
		// Comment module with action deletecomment; the parser slot is null, unlike the
		// add-comment calls, which pass a ResultParser.
		AjaxParams params = new AjaxParams();
		params.a("action", "deletecomment");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		params.a("id", String.valueOf(id));
		http.a(buildV2Url("/com/comment_ajax"), params, callBack, null);
	}

	/**
	 * 签到所需用户信息和客户信息
	 * 
	 * @param userno
	 * @param enterpriseno
	 * @param callBack
	 */
	public final void getVisitSign(int userno, int enterpriseno,
			HttpCallBack callBack) {
		// Visit module with only the identity pairs and action getvisitsign; the parser slot is
		// null.
		AjaxParams params = new AjaxParams();
		params.a("action", "getvisitsign");
		params.a("userno", String.valueOf(userno));
		params.a("enterpriseno", String.valueOf(enterpriseno));
		http.a(buildV2Url("/com/visit_ajax"), params, callBack, null);
	}
	//*****************************************员工信息*****************************************
	/**
	 * 获取员工信息
	 * 
	 * @param curuserno
	 *            当前员工的通行证
	 * @param enterpriseno
	 * @param userno
	 *            其它员工的通行证
	 * @param callback
	 */
	public final void getOtherUserInfo(int curuserno, int enterpriseno,
			int userno, HttpCallBack callback) {
		// Same action as getUserInfo, but userno carries the other employee and curuserno the
		// caller. Unlike getUserInfo, no UserParser is given.
		AjaxParams param = new AjaxParams();
		param.a("action", "getuserinfo");
		param.a("userno", String.valueOf(userno));
		param.a("enterpriseno", String.valueOf(enterpriseno));
		param.a("curuserno", String.valueOf(curuserno));
		http.a(buildV2Url("/com/sys_ajax"), param, callback, null);
	}
}
