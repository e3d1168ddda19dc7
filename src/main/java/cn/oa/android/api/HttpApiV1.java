/*
 * Maps server actions onto Java calls: most methods flatten their arguments into name/value pairs
 * with form, choose a url with v1 (the fixed host) or v2 (a module under baseUrl), and send
 * through parse, raw or json. parse hands back the typed object built by the given parser, raw
 * hands back the body text, and json hands back the answer object, which map, toMap or the caller
 * then reads. The only shared state is host, fixed at construction, and baseUrl, which setBaseUrl
 * must fill before any v2 method is called. uploadAvatar alone builds its own multipart request
 * instead of a form.
 */
package cn.oa.android.api;

import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.http.AbstractHttpApi;
import cn.oa.android.api.parsers.json.AccountParser;
import cn.oa.android.api.parsers.json.AttachmentParser;
import cn.oa.android.api.parsers.json.CaseFormParser;
import cn.oa.android.api.parsers.json.CaseParser;
import cn.oa.android.api.parsers.json.CommentParser;
import cn.oa.android.api.parsers.json.ContactParser;
import cn.oa.android.api.parsers.json.DutyParser;
import cn.oa.android.api.parsers.json.DutyUnitParser;
import cn.oa.android.api.parsers.json.FaxParser;
import cn.oa.android.api.parsers.json.GroupParser;
import cn.oa.android.api.parsers.json.JoinMessageParser;
import cn.oa.android.api.parsers.json.MeetingParser;
import cn.oa.android.api.parsers.json.MessageNumParser;
import cn.oa.android.api.parsers.json.MyfileParser;
import cn.oa.android.api.parsers.json.NewsParser;
import cn.oa.android.api.parsers.json.NewsTaskTypeParser;
import cn.oa.android.api.parsers.json.OfficialInfoParser;
import cn.oa.android.api.parsers.json.Parser;
import cn.oa.android.api.parsers.json.PositionParser;
import cn.oa.android.api.parsers.json.QueryParser;
import cn.oa.android.api.parsers.json.ResultParser;
import cn.oa.android.api.parsers.json.TaskParser;
import cn.oa.android.api.parsers.json.TelParser;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.parsers.json.pushMessageParser;
import cn.oa.android.api.types.AccountInfo;
import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.CaseFormInfo;
import cn.oa.android.api.types.CaseInfo;
import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.api.types.ContactInfo;
import cn.oa.android.api.types.DutyInfo;
import cn.oa.android.api.types.DutyUnitInfo;
import cn.oa.android.api.types.FaxInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.JoinMessageInfo;
import cn.oa.android.api.types.MeetingInfo;
import cn.oa.android.api.types.MessageNumInfo;
import cn.oa.android.api.types.MyFile;
import cn.oa.android.api.types.NewsInfo;
import cn.oa.android.api.types.NewsTaskTypeInfo;
import cn.oa.android.api.types.OfficialInfo;
import cn.oa.android.api.types.PositionInfo;
import cn.oa.android.api.types.QueryInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.api.types.TaskInfo;
import cn.oa.android.api.types.TelInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.api.types.pushMessageInfo;
import cn.oa.android.app.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The synchronous client behind ApiClient: each method is one form POST, with its action, to the
 * enterprise's v2 module url under the base url, or to the fixed host's v1 url. A parsed answer
 * whose returncode is not 1000 is thrown as an ApiException carrying the code; a raw answer is
 * returned as it came.
 */
public class HttpApiV1 extends AbstractHttpApi {

	/** http://host of the v1 urls. */
	private final String host;
	/** The enterprise's api url, ending with "/". */
	private String baseUrl;

	public HttpApiV1(String domain, String clientVersion) {
		super(null, clientVersion);
		host = domain.contains("://") ? domain : "http://" + domain;
	}

	/**
	 * v2 appends to this value directly, so it must end with "/". Until this is called, baseUrl is
	 * null and string concatenation makes every v2 url begin with the text "null", so set it
	 * before any module method.
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Forwards the request and parser unchanged to the inherited executeHttpRequest and returns
	 * its result.
	 */
	@Override
	public ApiDataType execute(HttpRequestBase request, Parser<? extends ApiDataType> parser) {
		return executeHttpRequest(request, parser);
	}

	/** The system property oa.server, when set, stands for the host. */
	private String v1(String path) {
		return System.getProperty("oa.server", host) + "/v1/api" + path;
	}

	private String v2(String module) {
		// For example v2("fax") gives baseUrl followed by "v2/api/com/fax_ajax".
		return baseUrl + "v2/api/com/" + module + "_ajax";
	}

	/** Name/value pairs; a null value is not sent. */
	private static List<NameValuePair> form(Object... fields) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Fields must come as name, value, name, value; the loop steps by two, so an odd count
		// reads past the end of the array, and a name that is not a String fails the cast.
		for (int i = 0; i < fields.length; i += 2) {
			// Boxed int and double arguments are never null, so they are always sent; only null
			// String, Integer or Long values drop out. form("action", "newslist", "status", null)
			// yields just action=newslist.
			if (fields[i + 1] != null) {
				// String.valueOf renders numbers as decimal text: a money of 12.5 is sent as
				// "12.5" and 3.0 as "3.0".
				pairs.add(new BasicNameValuePair((String) fields[i], String.valueOf(fields[i + 1])));
			}
		}
		return pairs;
	}

	/**
	 * Hands back the body text exactly as request returns it, with no parser, so callers read any
	 * JSON themselves. It declares only IOException.
	 */
	private String raw(String url, Object... fields) throws IOException {
		return request(createPost(url, form(fields)));
	}

	/**
	 * T is inferred from the caller's return type and the cast is unchecked, so the parser must
	 * build that type (UserParser for UserInfo, a GroupParser for a Group). A mismatch shows up as
	 * a ClassCastException in the calling method, not here.
	 */
	@SuppressWarnings("unchecked")
	private <T> T parse(Parser<?> parser, String url, Object... fields)
			throws ApiException, IOException {
		return (T) request(createPost(url, form(fields)), parser);
	}

	private JSONObject json(String url, Object... fields) throws ApiException, IOException {
		// Returns the whole answer object. Callers then take "content" through map, "contents"
		// directly, or read a single value with optString or optInt.
		return requestJson(createPost(url, form(fields)));
	}

	/** The answer's content object, its values as text. */
	private HashMap<String, String> map(JSONObject json) throws ApiException {
		// Fails when the answer has no "content" entry or it is not an object; the JSONException
		// is turned by parseError into the exception thrown.
		try {
			return toMap(json.getJSONObject("content"));
		} catch (JSONException e) {
			throw parseError(e);
		}
	}

	/**
	 * Copies only the top-level keys, each read with getString, into a new map. Any JSONException
	 * is left to the caller, which wraps it through parseError.
	 */
	private static HashMap<String, String> toMap(JSONObject object) throws JSONException {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, object.getString(key));
		}
		return map;
	}

	// Login path

	public UserInfo getUserInfo(int userno, int enterpriseno) throws ApiException, IOException {
		// Although grouped with login, this goes to the v2 sys module, so baseUrl must already be
		// set.
		return parse(new UserParser(), v2("sys"), "action", "getuserinfo", "userno", userno, "enterpriseno", enterpriseno);
	}

	public ResultInfo checkUpgrade(String version, int enterpriseno) throws ApiException, IOException {
		// Goes to the fixed host and sends no action field. type is whatever
		// AppSettings.getClientType returns.
		return parse(new ResultParser(), v1("/user/upgrade"), "version", version, "enterpriseno", enterpriseno,
				"type", AppSettings.getClientType());
	}

	public Group<JoinMessageInfo> getJoinMessagesByUser(int userno) throws ApiException, IOException {
		// Same v1 register url that register() builds, written out in full here.
		return parse(new GroupParser(new JoinMessageParser()), v1("/user/register_ajax"), "action", "getjoinmessagesbyuser",
				"userno", userno);
	}

	public HashMap<String, String> getEnterprisesQuestion(String status, int userno, int enterpriseno, String mode,
			String msgid) throws ApiException, IOException {
		// The content object comes back with every value as text. A null status, mode or msgid is
		// simply not sent.
		return map(json(v1("/user/register_ajax"), "action", "getenterprisesquestion", "status", status, "userno", userno,
				"enterpriseno", enterpriseno, "mode", mode, "msgid", msgid));
	}

	public Group<OfficialInfo> getOfficialAnnouncements(int userno, int enterpriseno) throws ApiException, IOException {
		// Both announcement calls go to the fixed host's newscontent url, not the enterprise's
		// module url.
		return parse(new GroupParser(new OfficialInfoParser()), v1("/newscontent"), "action", "getofficialannouncements",
				"userno", userno, "enterpriseno", enterpriseno);
	}

	public ResultInfo remindOfficialAnnouncement(int userno, int enterpriseno, String announcementid)
			throws ApiException, IOException {
		return parse(new ResultParser(), v1("/newscontent"), "action", "remindofficialannouncement", "userno", userno,
				"enterpriseno", enterpriseno, "announcementid", announcementid);
	}

	/** Sent to api, the url of the enterprise the push service watches. */
	public Group<pushMessageInfo> getPushMessages(int userno, int enterpriseno, String api) throws ApiException, IOException {
		// The url is built from the api argument, not baseUrl, so this works whether or not
		// setBaseUrl has run. api must end with "/" for the path to join correctly.
		return parse(new GroupParser(new pushMessageParser()), api + "v2/api/com/msg_ajax", "action", "getpushmessages",
				"userno", userno, "enterpriseno", enterpriseno);
	}

	// sys_ajax

	public Group<UserInfo> getEmployeePostUsers(int userno, int enterpriseno) throws ApiException, IOException {
		// Returns the parsed list of users; the action is the only difference from getUserInfo
		// besides the list parser.
		return parse(new GroupParser(new UserParser()), v2("sys"), "action", "getemployeepostusers", "userno", userno,
				"enterpriseno", enterpriseno);
	}

	public Group<MessageNumInfo> getMessageCounts(int enterpriseno, int userno) throws ApiException, IOException {
		// Takes enterpriseno before userno, the reverse of its neighbours, so callers must pass
		// them in that order.
		return parse(new GroupParser(new MessageNumParser()), v2("sys"), "action", "getmessagecounts",
				"enterpriseno", enterpriseno, "userno", userno);
	}

	public String uploadAvatar(int userno, int enterpriseno, String size, File avatar) throws IOException {
		// Builds the post itself instead of going through createPost, so it adds the inherited
		// userAgent header by hand.
		HttpPost post = new HttpPost(v2("sys"));
		post.addHeader("User-Agent", userAgent);
		// Multipart instead of a url-encoded form: the ids go as text parts and the file as a
		// binary part named "avatar".
		post.setEntity(MultipartEntityBuilder.create().addTextBody("action", "uploadavatar")
				.addTextBody("userno", String.valueOf(userno)).addTextBody("enterpriseno", String.valueOf(enterpriseno))
				.addTextBody("size", size).addBinaryBody("avatar", avatar).build());
		// Answers with raw text; the caller reads the result itself.
		return request(post);
	}

	public Group<AttachmentInfo> getAttachments(int userno, int enterpriseno, String files) throws ApiException, IOException {
		// files is one string sent as is; when null the field is left out.
		return parse(new GroupParser(new AttachmentParser()), v2("sys"), "action", "getattachments", "userno", userno,
				"enterpriseno", enterpriseno, "files", files);
	}

	public String getOrgList(int userno, int enterpriseno) throws IOException {
		// The organisation list, colleagues, ids, nodes and department roles all come back as raw
		// text for the caller to parse.
		return raw(v2("sys"), "action", "getorglist", "userno", userno, "enterpriseno", enterpriseno);
	}

	public Group<PositionInfo> getPositions(int userno, int enterpriseno) throws ApiException, IOException {
		return parse(new GroupParser(new PositionParser()), v2("sys"), "action", "getpositions", "userno", userno,
				"enterpriseno", enterpriseno);
	}

	public String getColleagues(int userno, int enterpriseno, String userids) throws IOException {
		return raw(v2("sys"), "action", "getcolleagues", "userno", userno, "enterpriseno", enterpriseno, "userids", userids);
	}

	public String getColleagueIds(int userno, int enterpriseno, long updatetime, int pageindex, int pagesize)
			throws IOException {
		// updatetime is a long sent as decimal text, with pageindex and pagesize always sent since
		// they are ints.
		return raw(v2("sys"), "action", "getcolleagueids", "userno", userno, "enterpriseno", enterpriseno,
				"updatetime", updatetime, "pageindex", pageindex, "pagesize", pagesize);
	}

	public String getNodes(int userno, int enterpriseno, int parentid) throws IOException {
		return raw(v2("sys"), "action", "getnodes", "userno", userno, "enterpriseno", enterpriseno, "parentid", parentid);
	}

	public String getDepartmentRole(int departmentid, int userno, int enterpriseno) throws IOException {
		return raw(v2("sys"), "action", "getdepartmentrole", "departmentid", departmentid, "userno", userno,
				"enterpriseno", enterpriseno);
	}

	public ContactInfo getBackupInfo(int userno, int enterpriseno) throws ApiException, IOException {
		// Parsed into a single ContactInfo rather than a group.
		return parse(new ContactParser(), v2("sys"), "action", "getbackupinfo", "userno", userno, "enterpriseno", enterpriseno);
	}

	public String addException(int userno, int enterpriseno, String cpu, String imei, String equipment, String version,
			String error, String time) throws IOException {
		// Each device field is a String, so any that are null are left out of the report.
		return raw(v2("sys"), "action", "addexception", "userno", userno, "enterpriseno", enterpriseno, "cpu", cpu,
				"imei", imei, "equipment", equipment, "version", version, "error", error, "time", time);
	}

	public Group<NewsTaskTypeInfo> getNewsTaskTypes(int userno, int enterpriseno, int objtype) throws ApiException, IOException {
		// The server action is getparamlist; objtype picks which parameter list is returned.
		return parse(new GroupParser(new NewsTaskTypeParser()), v2("sys"), "action", "getparamlist", "userno", userno,
				"enterpriseno", enterpriseno, "objtype", objtype);
	}

	public ResultInfo deleteItem(int userno, int enterpriseno, String type, String id) throws ApiException, IOException {
		// A generic delete under the sys module: type and id, both strings, select what is
		// removed.
		return parse(new ResultParser(), v2("sys"), "action", "del", "userno", userno, "enterpriseno", enterpriseno,
				"type", type, "id", id);
	}

	// news_ajax

	public Group<NewsInfo> getNews(int userno, int enterpriseno, int pageindex) throws ApiException, IOException {
		// Passing null status means the status field is not sent at all, rather than sent empty.
		return getNewsByStatus(userno, enterpriseno, pageindex, null);
	}

	public Group<NewsInfo> getNewsByStatus(int userno, int enterpriseno, int pageindex, Integer status)
			throws ApiException, IOException {
		return parse(new GroupParser(new NewsParser()), v2("news"), "action", "newslist", "userno", userno,
				"enterpriseno", enterpriseno, "pageindex", pageindex, "status", status);
	}

	public ResultInfo addNews(int userno, int enterpriseno, String title, String content, int newsid, String attachmentids,
			String readusers, int newscategoryid, String receiptusers, String priorUsers, String newscategoryname, int istop,
			int cancomment, Long publishdate) throws ApiException, IOException {
		// Delegates with a null status, so the status field is dropped; a null publishdate is
		// dropped the same way.
		return addNewsWithStatus(userno, enterpriseno, title, content, newsid, attachmentids, readusers, newscategoryid,
				receiptusers, priorUsers, newscategoryname, istop, cancomment, publishdate, null);
	}

	public ResultInfo addNewsWithStatus(int userno, int enterpriseno, String title, String content, int newsid,
			String attachmentids, String readusers, int newscategoryid, String receiptusers, String priorUsers,
			String newscategoryname, int istop, int cancomment, Long publishdate, Integer status)
			throws ApiException, IOException {
		// priorUsers goes out under the name "prior_users". newsid, newscategoryid, istop and
		// cancomment are ints and so are always sent, even when zero.
		return parse(new ResultParser(), v2("news"), "action", "addnews", "userno", userno, "enterpriseno", enterpriseno,
				"title", title, "content", content, "newsid", newsid, "attachmentids", attachmentids, "readusers", readusers,
				"newscategoryid", newscategoryid, "receiptusers", receiptusers, "prior_users", priorUsers,
				"newscategoryname", newscategoryname, "istop", istop, "cancomment", cancomment, "publishdate", publishdate,
				"status", status);
	}

	// comment_ajax, pms_ajax

	public ResultInfo addComment(int userno, int enterpriseno, String type, int id, String content, String attid)
			throws ApiException, IOException {
		// Comments on typed items go to the comment module, keyed by type and id.
		return parse(new ResultParser(), v2("comment"), "action", "addcomment", "userno", userno, "enterpriseno", enterpriseno,
				"type", type, "id", id, "content", content, "attid", attid);
	}

	public ResultInfo postComment(int userno, int pmsid, String content, String attachments) throws ApiException, IOException {
		// Private-message replies go to the pms module instead; no enterpriseno is sent and pmsid
		// travels under the name "id".
		return parse(new ResultParser(), v2("pms"), "action", "postcomment", "userno", userno, "id", pmsid,
				"content", content, "attachments", attachments);
	}

	public Group<CommentInfo> getComments(int userno, int enterpriseno, int pmsid) throws ApiException, IOException {
		// The server action is getreplaylist.
		return parse(new GroupParser(new CommentParser()), v2("pms"), "action", "getreplaylist", "userno", userno,
				"enterpriseno", enterpriseno, "id", pmsid);
	}

	// project_ajax, meeting_ajax

	public String deleteTask(int userno, int enterpriseno, int taskid) throws IOException {
		// Answers with raw text rather than a parsed result.
		return raw(v2("project"), "action", "deletetask", "userno", userno, "enterpriseno", enterpriseno, "taskid", taskid);
	}

	public Group<MeetingInfo> getMeetingInfo(int userno, int enterpriseno, int meetingid) throws ApiException, IOException {
		// A single meetingid still comes back as a group.
		return parse(new GroupParser(new MeetingParser()), v2("meeting"), "action", "getmeetinginfo", "userno", userno,
				"enterpriseno", enterpriseno, "meetingid", meetingid);
	}

	public Group<TaskInfo> getMeetingTasks(int userno, int enterpriseno, int meetingid) throws ApiException, IOException {
		return parse(new GroupParser(new TaskParser()), v2("meeting"), "action", "meetingtask", "userno", userno,
				"enterpriseno", enterpriseno, "meetingid", meetingid);
	}

	public Map<String, Object> addPhoneMeeting(int userno, int enterpriseno, String phones, String userids, String title)
			throws ApiException, IOException {
		// Reads the answer as a plain object because the result mixes the content values with the
		// return code.
		JSONObject answer = json(v2("meeting"), "action", "addphonemeeting", "userno", userno, "enterpriseno",
				enterpriseno, "phones", phones, "userids", userids, "title", title);
		// The flattened content map is copied into an Object map so a number can be stored next to
		// the strings.
		Map<String, Object> result = new HashMap<String, Object>(map(answer));
		// optInt yields 1000 when returncode is absent or not numeric. Because put runs last, a
		// content key also named "returncode" is overwritten. For an answer
		// {"returncode":1000,"content":{"id":"7"}} the result is {id="7", returncode=1000}.
		result.put("returncode", answer.optInt("returncode", 1000));
		return result;
	}

	public Group<TelInfo> getMeetingState(int userno, int enterpriseno, String conferenceid, String meetingid)
			throws ApiException, IOException {
		// conferenceid and meetingid are strings; a null one is not sent.
		return parse(new GroupParser(new TelParser()), v2("meeting"), "action", "getphonemeetinginfo", "userno", userno,
				"enterpriseno", enterpriseno, "conferenceid", conferenceid, "meetingid", meetingid);
	}

	// process_ajax

	public CaseInfo getCaseInfo(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
		// getCaseInfo and getRollback send identical fields and use the same parser; only the
		// action differs.
		return parse(new CaseParser(), v2("process"), "action", "getcaseinfo", "userno", userno, "enterpriseno", enterpriseno,
				"caseid", caseid);
	}

	public CaseInfo getRollback(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
		return parse(new CaseParser(), v2("process"), "action", "getrollback", "userno", userno, "enterpriseno", enterpriseno,
				"caseid", caseid);
	}

	public String inviteCase(int userno, int enterpriseno, int caseid, String remark, int currstep, String users,
			String type) throws IOException {
		// Answers with raw text; users and type are strings left out when null.
		return raw(v2("process"), "action", "invitecase", "userno", userno, "enterpriseno", enterpriseno, "caseid", caseid,
				"remark", remark, "currstep", currstep, "users", users, "type", type);
	}

	public String getTableInfo(int userno, int enterpriseno, int caseid, int tableid) throws IOException {
		return raw(v2("process"), "action", "gettableinfo", "userno", userno, "enterpriseno", enterpriseno, "caseid", caseid,
				"tableid", tableid);
	}

	public ResultInfo checkForm(int userno, int enterpriseno, int formid) throws ApiException, IOException {
		// The only caseAction user whose id field is formid; the others send caseid.
		return caseAction("checkform", userno, enterpriseno, "formid", formid);
	}

	public ResultInfo remindProcess(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
		return caseAction("remindprocess", userno, enterpriseno, "caseid", caseid);
	}

	public ResultInfo revokeCase(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
		return caseAction("revokecase", userno, enterpriseno, "caseid", caseid);
	}

	public ResultInfo deleteCase(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
		return caseAction("deletecase", userno, enterpriseno, "caseid", caseid);
	}

	/**
	 * Shared body for the simple process actions: idName lets each caller choose the name of its
	 * id field.
	 */
	private ResultInfo caseAction(String action, int userno, int enterpriseno, String idName, int id)
			throws ApiException, IOException {
		return parse(new ResultParser(), v2("process"), "action", action, "userno", userno, "enterpriseno", enterpriseno,
				idName, id);
	}

	public CaseFormInfo getCaseSingleForm(int userno, int enterpriseno, int formid) throws ApiException, IOException {
		// Parsed into a single CaseFormInfo.
		return parse(new CaseFormParser(), v2("process"), "action", "getsingleform", "userno", userno,
				"enterpriseno", enterpriseno, "formid", formid);
	}

	public String getFormProcess(int userno, int enterpriseno, int formid) throws IOException {
		return raw(v2("process"), "action", "getformprocess", "userno", userno, "enterpriseno", enterpriseno, "formid", formid);
	}

	public ResultInfo addCaseInfo(List<NameValuePair> fields, int userno, int enterpriseno) throws ApiException, IOException {
		// The case fields are built by the caller and passed through postFields unchanged.
		return postFields("addcaseinfo", fields, userno, enterpriseno);
	}

	public ResultInfo handleCase(List<NameValuePair> fields, int userno, int enterpriseno) throws ApiException, IOException {
		return postFields("handlecase", fields, userno, enterpriseno);
	}

	public ResultInfo addWorkflowForm(int userno, int enterpriseno, List<NameValuePair> fields)
			throws ApiException, IOException {
		return postFields("addworkflowform", fields, userno, enterpriseno);
	}

	private ResultInfo postFields(String action, List<NameValuePair> fields, int userno, int enterpriseno)
			throws ApiException, IOException {
		// Order of the body: action first, then the caller's pairs, then userno and enterpriseno.
		// Fields [a=1] with handlecase give action=handlecase, a=1, userno, enterpriseno.
		List<NameValuePair> pairs = form("action", action);
		// The caller's pairs skip form, so they are added exactly as given, null values included.
		pairs.addAll(fields);
		pairs.addAll(form("userno", userno, "enterpriseno", enterpriseno));
		// Calls request directly because the pairs are already built; the cast to ResultInfo is
		// checked here rather than at a caller.
		return (ResultInfo) request(createPost(v2("process"), pairs), new ResultParser());
	}

	// official_ajax

	public String getModuleTab(int userno, int enterpriseno, String version) throws IOException {
		// The official module's tab, create and list calls all answer with raw text.
		return raw(v2("official"), "action", "getmoduletab", "userno", userno, "enterpriseno", enterpriseno,
				"version", version);
	}

	public String getModuleCreate(int userno, int enterpriseno, int formid) throws IOException {
		return raw(v2("official"), "action", "getmodulecreate", "userno", userno, "enterpriseno", enterpriseno,
				"formid", formid);
	}

	public String getModuleList(int userno, int enterpriseno, int pageindex, int pagesize, String keyword, int rootid)
			throws IOException {
		return raw(v2("official"), "action", "getmodulelist", "userno", userno, "enterpriseno", enterpriseno,
				"pageindex", pageindex, "pagesize", pagesize, "keyword", keyword, "rootid", rootid);
	}

	public CaseInfo getModuleDetail(int userno, int enterpriseno, int caseid, int baseformid, int appformid)
			throws ApiException, IOException {
		// Reuses CaseParser, the same parser as the process module's case calls.
		return parse(new CaseParser(), v2("official"), "action", "getmoduledetail", "userno", userno,
				"enterpriseno", enterpriseno, "caseid", caseid, "baseformid", baseformid, "appformid", appformid);
	}

	// fax_ajax

	public Group<FaxInfo> getFaxReceiveList(int userno, int enterpriseno, int pageindex, int pagesize, String nowtime,
			String status) throws ApiException, IOException {
		// Received and sent lists share faxList and differ only in the action.
		return faxList("getfaxreceivelist", userno, enterpriseno, pageindex, pagesize, nowtime, status);
	}

	public Group<FaxInfo> getFaxSentList(int userno, int enterpriseno, int pageindex, int pagesize, String nowtime,
			String status) throws ApiException, IOException {
		return faxList("getfaxsentlist", userno, enterpriseno, pageindex, pagesize, nowtime, status);
	}

	/**
	 * nowtime and status are strings and are left out when null; paging ints are always sent.
	 */
	private Group<FaxInfo> faxList(String action, int userno, int enterpriseno, int pageindex, int pagesize,
			String nowtime, String status) throws ApiException, IOException {
		return parse(new GroupParser(new FaxParser()), v2("fax"), "action", action, "userno", userno,
				"enterpriseno", enterpriseno, "pageindex", pageindex, "pagesize", pagesize, "nowtime", nowtime,
				"status", status);
	}

	public Group<FaxInfo> getFaxDetail(int userno, int enterpriseno, int faxid, int type) throws ApiException, IOException {
		// A single faxid still comes back as a group; type is an int and always sent.
		return parse(new GroupParser(new FaxParser()), v2("fax"), "action", "getfaxdetail", "userno", userno,
				"enterpriseno", enterpriseno, "faxid", faxid, "type", type);
	}

	public String sendFax(int userno, int enterpriseno, String receiver, String title, String attachments, String faxid)
			throws IOException {
		// faxid is a String here, so a null one is left out of the send.
		return raw(v2("fax"), "action", "sendfax", "userno", userno, "enterpriseno", enterpriseno, "receiver", receiver,
				"title", title, "attachments", attachments, "faxid", faxid);
	}

	// account_ajax

	public Group<AccountInfo> getAccounts(int userno, int type) throws ApiException, IOException {
		// The account module sends no enterpriseno, only userno and type.
		return parse(new GroupParser(new AccountParser()), v2("account"), "action", "getaccounts", "userno", userno,
				"type", type);
	}

	public ResultInfo addAccount(int userno, int type, String accounttime, String createdate, int accountcategoryid,
			String category, String categoryicon, double money, String remark) throws ApiException, IOException {
		// money is a double sent through String.valueOf, so 12.5 goes as "12.5".
		return parse(new ResultParser(), v2("account"), "action", "addaccount", "userno", userno, "type", type,
				"accounttime", accounttime, "createdate", createdate, "accountcategoryid", accountcategoryid,
				"category", category, "categoryicon", categoryicon, "money", money, "remark", remark);
	}

	public ResultInfo editAccount(int userno, int accountid, int type, String accounttime, String createdate,
			int accountcategoryid, String category, String categoryicon, double money, String remark)
			throws ApiException, IOException {
		// Same fields as addAccount plus accountid, which picks the record to change.
		return parse(new ResultParser(), v2("account"), "action", "editaccount", "userno", userno, "accountid", accountid,
				"type", type, "accounttime", accounttime, "createdate", createdate, "accountcategoryid", accountcategoryid,
				"category", category, "categoryicon", categoryicon, "money", money, "remark", remark);
	}

	// duty_ajax

	public Group<DutyInfo> getArrangements(int userno, int enterpriseno, String date, String keyword, int pageindex)
			throws ApiException, IOException {
		// date and keyword are strings left out when null; pageindex is always sent.
		return parse(new GroupParser(new DutyParser()), v2("duty"), "action", "getarrangements", "userno", userno,
				"enterpriseno", enterpriseno, "date", date, "keyword", keyword, "pageindex", pageindex);
	}

	public Group<DutyUnitInfo> getArrangementsByUnit(int userno, int enterpriseno, String startdate, String enddate)
			throws ApiException, IOException {
		// Uses the unit parser, so each entry is a DutyUnitInfo rather than a DutyInfo.
		return parse(new GroupParser(new DutyUnitParser()), v2("duty"), "action", "getarrangementsbyunit", "userno", userno,
				"enterpriseno", enterpriseno, "startdate", startdate, "enddate", enddate);
	}

	public Group<DutyInfo> getAllArrangementsByUnit(int userno, int enterpriseno, String unitid, String startdate,
			String enddate, int pageindex, int pagesize) throws ApiException, IOException {
		return parse(new GroupParser(new DutyParser()), v2("duty"), "action", "getallarrangementsbyunit", "userno", userno,
				"enterpriseno", enterpriseno, "unitid", unitid, "startdate", startdate, "enddate", enddate,
				"pageindex", pageindex, "pagesize", pagesize);
	}

	public JSONArray getHolidayList(int userno, int enterpriseno, String startdate, String enddate)
			throws ApiException, IOException {
		// The holidays are read from "contents", not the "content" object that map reads.
		JSONObject json = json(v2("duty"), "action", "getholidaylist", "userno", userno, "enterpriseno", enterpriseno,
				"startdate", startdate, "enddate", enddate);
		try {
			// A missing or non-array "contents" becomes a parse error through parseError.
			return json.getJSONArray("contents");
		} catch (JSONException e) {
			throw parseError(e);
		}
	}

	public ResultInfo signDuty(int userno, int enterpriseno, String arrangeid, String type) throws ApiException, IOException {
		// arrangeid and type are strings; a null one is not sent.
		return parse(new ResultParser(), v2("duty"), "action", "signduty", "userno", userno, "enterpriseno", enterpriseno,
				"arrangeid", arrangeid, "type", type);
	}

	// customer_ajax, file_ajax, inventory_ajax

	public String getCustomerList(int userno, int enterpriseno, String lastupdatetime, int pageindex, int pagesize,
			String keyword) throws IOException {
		// Paged customer list as raw text, filtered by lastupdatetime and keyword when given.
		return raw(v2("customer"), "action", "getcustomerlist", "userno", userno, "enterpriseno", enterpriseno,
				"lastupdatetime", lastupdatetime, "pageindex", pageindex, "pagesize", pagesize, "keyword", keyword);
	}

	public Group<MyFile> getFileList(int userno, int enterpriseno) throws ApiException, IOException {
		// Passing null name selects the plain list action in getFileListByName.
		return getFileListByName(userno, enterpriseno, null);
	}

	public Group<MyFile> getFileListByName(int userno, int enterpriseno, String name) throws ApiException, IOException {
		// A null name sends action getfilelist with no name field; any other name, even empty,
		// sends getfilelistbyname with that name.
		return parse(new GroupParser(new MyfileParser()), v2("file"), "action", name == null ? "getfilelist"
				: "getfilelistbyname", "userno", userno, "enterpriseno", enterpriseno, "name", name);
	}

	public Group<MyFile> searchFile(int userno, int enterpriseno, String keyword, String filetype, String starttime,
			String endtime, String creator, String roottype, String parentid) throws ApiException, IOException {
		// Every filter is a String, so each one left null is not sent.
		return parse(new GroupParser(new MyfileParser()), v2("file"), "action", "searchfile", "userno", userno,
				"enterpriseno", enterpriseno, "keyword", keyword, "filetype", filetype, "starttime", starttime,
				"endtime", endtime, "creator", creator, "roottype", roottype, "parentid", parentid);
	}

	public String addHashCode(int userno, int enterpriseno, String filename, long size, int hashcode, int blocks, String type)
			throws IOException {
		// size is a long sent as decimal text; hashcode and blocks are ints and always sent.
		return raw(v2("file"), "action", "addhashcode", "userno", userno, "enterpriseno", enterpriseno, "filename", filename,
				"size", size, "hashcode", hashcode, "blocks", blocks, "type", type);
	}

	public String checkHashCode(int userno, int enterpriseno, int hashcode) throws IOException {
		// Answers with raw text the caller reads to learn the server's reply for that hashcode.
		return raw(v2("file"), "action", "checkhashcode", "userno", userno, "enterpriseno", enterpriseno, "hashcode", hashcode);
	}

	public String updateShortcut(int userno, int enterpriseno, int documentid, String name, String shortcutid)
			throws IOException {
		return raw(v2("file"), "action", "updateshortcut", "userno", userno, "enterpriseno", enterpriseno,
				"documentid", documentid, "name", name, "shortcutid", shortcutid);
	}

	public String checkDownload(int userno, int enterpriseno, int id) throws IOException {
		return raw(v2("file"), "action", "checkdownloaddoc", "userno", userno, "enterpriseno", enterpriseno, "id", id);
	}

	public String uploadFile(int userno, int enterpriseno, int parentid, int level, int attachmentid, String newname,
			String filename, String filepath, String fileext, int size, int filetype) throws IOException, JSONException {
		// Sends only the file's description as form fields; no file content is part of this
		// request.
		return raw(v2("file"), "action", "uploadfile", "userno", userno, "enterpriseno", enterpriseno, "parentid", parentid,
				"level", level, "attachmentid", attachmentid, "newname", newname, "filename", filename,
				"filepath", filepath, "fileext", fileext, "size", size, "filetype", filetype);
	}

	public String getColleagueShare(int documentid, int userno) throws IOException {
		// Sends no enterpriseno, and documentid comes before userno in both the signature and the
		// body.
		return raw(v2("file"), "action", "sharelist", "documentid", documentid, "userno", userno);
	}

	public String renameFile(int userno, int enterpriseno, int id, String name) throws IOException {
		// Rename, delete and create directory answer with raw text.
		return raw(v2("file"), "action", "renamefile", "userno", userno, "enterpriseno", enterpriseno, "id", id, "name", name);
	}

	public String deleteFile(int userno, int enterpriseno, String ids) throws IOException {
		return raw(v2("file"), "action", "deletefile", "userno", userno, "enterpriseno", enterpriseno, "ids", ids);
	}

	public String createDir(int userno, int enterpriseno, int parentid, int level, int roottype, String name)
			throws IOException {
		return raw(v2("file"), "action", "createdir", "userno", userno, "enterpriseno", enterpriseno, "parentid", parentid,
				"level", level, "roottype", roottype, "name", name);
	}

	public String getStockingShop(int userno, int enterpriseno, String updatetime) throws IOException {
		// The inventory calls all go to the inventory module and answer with raw text.
		return raw(v2("inventory"), "action", "getstockingshop", "userno", userno, "enterpriseno", enterpriseno,
				"updatetime", updatetime);
	}

	public String getCheckPlan(int userno, int enterpriseno, int shopid, String date) throws IOException {
		return raw(v2("inventory"), "action", "getcheckplan", "userno", userno, "enterpriseno", enterpriseno,
				"shopid", shopid, "date", date);
	}

	public String addInventory(int userno, int enterpriseno, int shopid, String manager, String products, String date,
			int status, int planid) throws IOException {
		// products is one string sent as is; status and planid are ints and always sent.
		return raw(v2("inventory"), "action", "addinventory", "userno", userno, "enterpriseno", enterpriseno,
				"shopid", shopid, "manager", manager, "products", products, "date", date, "status", status, "planid", planid);
	}

	public String getProductInfo(int userno, int enterpriseno, String barcode) throws IOException {
		return raw(v2("inventory"), "action", "getproductinfo", "userno", userno, "enterpriseno", enterpriseno,
				"barcode", barcode);
	}

	public String getCheckHistory(int userno, int enterpriseno, int shopid, int pageindex, int pagesize, String keyword)
			throws IOException {
		return raw(v2("inventory"), "action", "getcheckhistory", "userno", userno, "enterpriseno", enterpriseno,
				"shopid", shopid, "pageindex", pageindex, "pagesize", pagesize, "keyword", keyword);
	}

	public String getCheckDetail(int userno, int enterpriseno, int shopid, int checkid, String date) throws IOException {
		// shopid, checkid and date together pick the check whose detail is returned.
		return raw(v2("inventory"), "action", "getcheckdetail", "userno", userno, "enterpriseno", enterpriseno,
				"shopid", shopid, "checkid", checkid, "date", date);
	}

	// v1 /user/register_ajax

	private String register() {
		// Rebuilt on each call, so it follows the current oa.server property.
		return v1("/user/register_ajax");
	}

	private ResultInfo registerResult(Object... fields) throws ApiException, IOException {
		// The varargs array is passed straight on as parse's fields, so it must hold name/value
		// pairs.
		return parse(new ResultParser(), register(), fields);
	}

	public ResultInfo checkPhone(String phone) throws ApiException, IOException {
		return registerResult("action", "checkphone", "phone", phone);
	}

	public String getVerificationCode(String phone, String type) throws ApiException, IOException {
		// optString returns an empty string when content is absent.
		return json(register(), "action", "getverificationcode", "phone", phone, "type", type).optString("content");
	}

	public int registerPhone(String phone, String password, String name) throws ApiException, IOException {
		// optInt returns 0 when content is missing or not a number.
		return json(register(), "action", "registerphone", "phone", phone, "password", password, "name", name)
				.optInt("content");
	}

	public ArrayList<HashMap<String, String>> searchEnterprise(int userno, String keyword) throws ApiException, IOException {
		// The enterprises come from the "contents" array, one map per element.
		JSONObject json = json(register(), "action", "searchenterprise", "userno", userno, "keyword", keyword);
		ArrayList<HashMap<String, String>> enterprises = new ArrayList<HashMap<String, String>>();
		try {
			JSONArray contents = json.getJSONArray("contents");
			// An empty array gives an empty list. One bad element aborts the whole loop and no
			// partial list is returned.
			for (int i = 0; i < contents.length(); i++) {
				enterprises.add(toMap(contents.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw parseError(e);
		}
		return enterprises;
	}

	public boolean postJoinInfo(int userno, int enterpriseno, String reason) throws ApiException, IOException {
		// Only the success flag of the parsed result is kept; anything else it holds is discarded.
		return registerResult("action", "postjoininfo", "userno", userno, "enterpriseno", enterpriseno, "reason", reason)
				.isSuccess();
	}

	public Group<JoinMessageInfo> getJoinMessages(int userno, int enterpriseno) throws ApiException, IOException {
		return parse(new GroupParser(new JoinMessageParser()), register(), "action", "getjoinmessages", "userno", userno,
				"enterpriseno", enterpriseno);
	}

	public ResultInfo agreeJoin(int userno, int enterpriseno, String applayuserno, String msgid)
			throws ApiException, IOException {
		// agreeJoin and refuseJoin send the same fields, with the applicant's number named
		// "applayuserno".
		return registerResult("action", "agreejoin", "userno", userno, "enterpriseno", enterpriseno,
				"applayuserno", applayuserno, "msgid", msgid);
	}

	public ResultInfo refuseJoin(int userno, int enterpriseno, String applayuserno, String msgid)
			throws ApiException, IOException {
		return registerResult("action", "refusejoin", "userno", userno, "enterpriseno", enterpriseno,
				"applayuserno", applayuserno, "msgid", msgid);
	}

	public ResultInfo agreeJoinByMsg(int userno, int enterpriseno, String msgid) throws ApiException, IOException {
		// The by-message variants name the request only through msgid, with no applicant number.
		return registerResult("action", "agreejoinbymsg", "userno", userno, "enterpriseno", enterpriseno, "msgid", msgid);
	}

	public ResultInfo refuseJoinByMsg(int userno, int enterpriseno, String msgid) throws ApiException, IOException {
		return registerResult("action", "refusejoinbymsg", "userno", userno, "enterpriseno", enterpriseno, "msgid", msgid);
	}

	public HashMap<String, String> getInstuityInfo() throws ApiException, IOException {
		// Sends nothing but the action and returns the content object with its values as text.
		return map(json(register(), "action", "getinstuityinfo"));
	}

	public ResultInfo checkEnterprise(String type, String name, String number) throws ApiException, IOException {
		return registerResult("action", "checkenterprise", "type", type, "name", name, "number", number);
	}

	public ResultInfo createEnterprise(int userno, String number, String name, String industryid)
			throws ApiException, IOException {
		return registerResult("action", "createenterprise", "userno", userno, "number", number, "name", name,
				"industryid", industryid);
	}

	public HashMap<String, String> checkPhones(int userno, int enterpriseno, String phones) throws ApiException, IOException {
		// phones is one string; the answer's content comes back flattened to text values.
		return map(json(register(), "action", "checkphones", "userno", userno, "enterpriseno", enterpriseno,
				"phones", phones));
	}

	public ResultInfo helpJoin(int userno, int enterpriseno, String email, String name, String phone, String message)
			throws ApiException, IOException {
		return registerResult("action", "helpjoin", "userno", userno, "enterpriseno", enterpriseno, "email", email,
				"name", name, "phone", phone, "message", message);
	}

	public ResultInfo answerEnterpriseQuestion(String status, int userno, int enterpriseno, String mode, String answer,
			String msgid) throws ApiException, IOException {
		// Sends the same status, mode and msgid fields as getEnterprisesQuestion, plus the answer.
		return registerResult("action", "answerenterprisequestion", "status", status, "userno", userno,
				"enterpriseno", enterpriseno, "mode", mode, "answer", answer, "msgid", msgid);
	}

	public ResultInfo checkHasJoin(int userno, int enterpriseno, String phone) throws ApiException, IOException {
		return registerResult("action", "checkhasjoin", "userno", userno, "enterpriseno", enterpriseno, "phone", phone);
	}

	public ResultInfo bindMobile(int userno) throws ApiException, IOException {
		return registerResult("action", "bindmobile", "userno", userno);
	}

	public ResultInfo setPassword(int userno, String password) throws ApiException, IOException {
		return registerResult("action", "setpassword", "userno", userno, "password", password);
	}

	public String getVerifyCode(String username) throws IOException {
		// The verification and password calls below answer with raw text rather than a parsed
		// result.
		return raw(register(), "action", "getverifycode", "username", username);
	}

	public String changePasswordForPhone(String username, String password, String verifytime) throws IOException {
		return raw(register(), "action", "changepasswordforphone", "username", username, "password", password,
				"verifytime", verifytime);
	}

	public String changePasswordForEmail(String email) throws IOException {
		return raw(register(), "action", "changepasswordforemail", "email", email);
	}

	public ResultInfo activateEmail(String email) throws ApiException, IOException {
		// Both activation calls go to the register url, keyed only by email or phone.
		return registerResult("action", "activateemail", "email", email);
	}

	public ResultInfo activatePhone(String phone) throws ApiException, IOException {
		return registerResult("action", "activatephone", "phone", phone);
	}

	public ResultInfo checkPhoneKey(String phone, String code) throws ApiException, IOException {
		return registerResult("action", "checkphonekey", "phone", phone, "code", code);
	}

	// v1 /query

	public QueryInfo getPostcodeInfo(String keyword) throws ApiException, IOException {
		// The three lookups share the fixed host's query url and QueryParser; only the action and
		// key field differ.
		return parse(new QueryParser(), v1("/query"), "action", "getpostcodeinfo", "keyword", keyword);
	}

	public QueryInfo getIpInfo(String ip) throws ApiException, IOException {
		return parse(new QueryParser(), v1("/query"), "action", "getipinfo", "ip", ip);
	}

	public QueryInfo getMobileInfo(String number) throws ApiException, IOException {
		return parse(new QueryParser(), v1("/query"), "action", "getmobileinfo", "number", number);
	}
}
