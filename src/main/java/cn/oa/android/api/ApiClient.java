/*
 * Wraps one HttpApiV1, supplied to the constructor or built by createHttpApi, and exposes the
 * app's requests as instance methods. Each method hands its arguments to a single HttpApiV1 method
 * and lets ApiException, IOException and, for uploadFile, JSONException reach the caller. The base
 * URL is not held here but read and written on the wrapped object. Several wrappers call a
 * differently named method or reorder arguments, so the delegate each one uses is noted where it
 * differs.
 */
package cn.oa.android.api;

import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.AccountInfo;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Thin facade over one HttpApiV1. Each method makes a single call, passes its arguments through
 * and returns the result unchanged, with no checks, retries or caching here.
 */
public class ApiClient {
    /**
     * Static and shared by all instances. Its only use is the INFO record in createHttpApi, so the
     * request methods log nothing through it.
     */
    private static final Logger logger = Logger.getLogger("cn.oa.api");

    /**
     * Held by reference, so every holder of the same HttpApiV1 sees changes made through
     * setBaseUrl.
     */
    private HttpApiV1 api;

    /**
     * The value is stored in the HttpApiV1 and read back by getBaseUrl, so both use the same state.
     */
    public final void setBaseUrl(String apiUrl) {
        api.setBaseUrl(apiUrl);
    }

    /**
     * The reference is stored without a null check; with a null api every later call fails with a
     * NullPointerException when it reaches the field.
     */
    public ApiClient(HttpApiV1 api) {
        this.api = api;
    }

    public final String getBaseUrl() {
        return api.getBaseUrl();
    }

    /**
     * Builds a new HttpApiV1 and logs at INFO on every call. Only host and clientVersion reach the
     * constructor.
     */
    public static final HttpApiV1 createHttpApi(String host, String clientVersion, boolean ssl) {

        logger.log(Level.INFO, "Using ApiClient for requests.");
        return new HttpApiV1(host, clientVersion);
        
    }
    
    /**
     * Fixes the host and goes through the three-argument overload, so this path also logs and also
     * leaves ssl unused.
     */
    public static final HttpApiV1 createHttpApi(String clientVersion, boolean ssl) {

        return createHttpApi("www.company-service.example", clientVersion, ssl);
        
    }
    
    
    /**
     * Both ids go to getUserInfo in the same order; most wrappers below keep this
     * userno-then-enterpriseno order.
     */
    public final UserInfo getUserInfo(int userno, int enterpriseno) throws ApiException, IOException {
        return api.getUserInfo(userno, enterpriseno);
    }
    
    /**
     * Calls getEmployeePostUsers, not a method named listUsers, and returns its Group as it comes.
     */
    public final Group<UserInfo> listUsers(int userno, int enterpriseno) throws ApiException, IOException {
        return api.getEmployeePostUsers(userno, enterpriseno);
    }
    
    /**
     * version travels as a String next to enterpriseno, and checkUpgrade's ResultInfo comes back
     * as is.
     */
    public final ResultInfo checkUpgrade(String version, int enterpriseno) throws ApiException, IOException {
        return api.checkUpgrade(version, enterpriseno);
    }
    
    /**
     * enterpriseno comes before userno, matching getMessageCounts.
     */
    public final Group<MessageNumInfo> listMessageNums(int enterpriseno, int userno) throws ApiException, IOException {
        return api.getMessageCounts(enterpriseno, userno);
    }
    
    /**
     * Declares only IOException, unlike most wrappers; this compiles only because uploadAvatar
     * declares no ApiException of its own.
     */
    public final String uploadAvatar(int userno, int enterpriseno, String size, File avatar) throws IOException {
    	return api.uploadAvatar(userno, enterpriseno, size, avatar);
    }
    
    /**
     * files goes to getAttachments as one String.
     */
    public final Group<AttachmentInfo> listAttachments(int userno, int enterpriseno, String files) throws ApiException, IOException {
        return api.getAttachments(userno, enterpriseno, files);
    }
    
    /**
     * Runs addComment; postComment is a separate call.
     */
    public final ResultInfo addComment(int userno, int enterpriseno, String type, int id, String content, String attid) throws ApiException, IOException {
        return api.addComment(userno, enterpriseno, type, id, content, attid);
    }
    
    /**
     * apiUrl is passed as an argument only; this wrapper does not call setBaseUrl, so the stored
     * base URL stays as it was.
     */
    public final Group<pushMessageInfo> listPushMessages(int userno, int enterpriseno, String apiUrl) throws ApiException, IOException {
        return api.getPushMessages(userno, enterpriseno, apiUrl);
    }
    
    /**
     * Pages through getNews by pageindex; getNewsByStatus below takes the same three values plus a
     * status filter.
     */
    public final Group<NewsInfo> listNews(int userno, int enterpriseno, int pageindex) throws ApiException, IOException {
        return api.getNews(userno, enterpriseno, pageindex);
    }
    
    /**
     * status is appended as the last argument for getNewsByStatus.
     */
    public final Group<NewsInfo> getNewsByStatus(int userno, int enterpriseno, int pageindex, int status) throws ApiException, IOException {
        return api.getNewsByStatus(userno, enterpriseno, pageindex, status);
    }
    
    /**
     * publishdate is a boxed Long, so null reaches addNews unchanged.
     */
    public final ResultInfo addNews(int userno, int enterpriseno, String title, String content, int newsid, String attachmentids, String readusers, int newscategoryid, String receiptusers, String priorUsers, String newscategoryname, int istop, int cancomment, Long publishdate) throws ApiException, IOException {
        return api.addNews(userno, enterpriseno, title, content, newsid, attachmentids, readusers, newscategoryid, receiptusers, priorUsers, newscategoryname, istop, cancomment, publishdate);
    }

    /**
     * Same argument order as addNews, with status added last.
     */
    public final ResultInfo addNewsWithStatus(int userno, int enterpriseno, String title, String content, int newsid, String attachmentids, String readusers, int newscategoryid, String receiptusers, String priorUsers, String newscategoryname, int istop, int cancomment, Long publishdate, int status) throws ApiException, IOException {
        return api.addNewsWithStatus(userno, enterpriseno, title, content, newsid, attachmentids, readusers, newscategoryid, receiptusers, priorUsers, newscategoryname, istop, cancomment, publishdate, status);
    }
    
    /**
     * Calls getNewsTaskTypes, with objtype forwarded as the third argument.
     */
    public final Group<NewsTaskTypeInfo> listNewsTaskTypes(int userno, int enterpriseno, int objtype) throws ApiException, IOException {
        return api.getNewsTaskTypes(userno, enterpriseno, objtype);
    }

    /**
     * Takes no enterpriseno, unlike addComment, and pmsid comes right after userno.
     */
    public final ResultInfo postComment(int userno, int pmsid, String content, String attachments) throws ApiException, IOException {
        return api.postComment(userno, pmsid, content, attachments);
    }
    
    /**
     * Calls getComments; here pmsid comes last, after enterpriseno, unlike postComment.
     */
    public final Group<CommentInfo> listComments(int userno, int enterpriseno, int pmsid) throws ApiException, IOException {
        return api.getComments(userno, enterpriseno, pmsid);
    }
    
    /**
     * Returns deleteTask's String as it comes, not a ResultInfo as deleteCase does.
     */
    public final String deleteTask(int userno, int enterpriseno, int taskid) throws ApiException, IOException {
        return api.deleteTask(userno, enterpriseno, taskid);
    }
    
    /**
     * The result is the String from getOrgList, handed back unparsed.
     */
    public final String getOrgList(int userno, int enterpriseno) throws ApiException, IOException {
        return api.getOrgList(userno, enterpriseno);
    }
    
    /**
     * Calls getPositions rather than a method named listPositions.
     */
    public final Group<PositionInfo> listPositions(int userno, int enterpriseno) throws ApiException, IOException {
        return api.getPositions(userno, enterpriseno);
    }

    /**
     * userids is a single String, and the String result is returned as is.
     */
    public final String getColleagues(int userno, int enterpriseno, String userids) throws ApiException, IOException {
        return api.getColleagues(userno, enterpriseno, userids);
    }
    
    /**
     * updatetime is a long, as getColleagueIds takes it.
     */
    public final String getColleagueIds(int userno, int enterpriseno, long updatetime, int pageindex, int pagesize) throws ApiException, IOException {
        return api.getColleagueIds(userno, enterpriseno, updatetime, pageindex, pagesize);
    }
    
    /**
     * No enterpriseno here: listAccounts, addAccount and editAccount each take userno together
     * with a type.
     */
    public final Group<AccountInfo> listAccounts(int userno, int type) throws ApiException, IOException {
        return api.getAccounts(userno, type);
    }
    
    /**
     * Nine arguments go to addAccount in the same order, with money as a double.
     */
    public final ResultInfo addAccount(int userno, int type, String accounttime, String createdate, int accountcategoryid, String category, String categoryicon, double money, String remark) throws ApiException, IOException {
        return api.addAccount(userno, type, accounttime, createdate, accountcategoryid, category, categoryicon, money, remark);
    }
    
    /**
     * The fifth argument to editAccount is always an empty string, so callers cannot set it; date
     * takes the place addAccount gives to accounttime.
     */
    public final ResultInfo editAccount(int userno, int accountid, int type, String date, int accountcategoryid, String category, String categoryicon, double money, String remark) throws ApiException, IOException {
        return api.editAccount(userno, accountid, type, date, "", accountcategoryid, category, categoryicon, money, remark);
    }
    
    /**
     * Calls getPostcodeInfo; getIpInfo is a separate call.
     */
    public final QueryInfo getPostcodeInfo(String keyword) throws ApiException, IOException {
    	return api.getPostcodeInfo(keyword);
    }
    
    /**
     * ip is a String and goes straight to getIpInfo.
     */
    public final QueryInfo getIpInfo(String ip) throws ApiException, IOException {
    	return api.getIpInfo(ip);
    }
    
    /**
     * number is a String, so leading zeros reach getMobileInfo intact.
     */
    public final QueryInfo getMobileInfo(String number) throws ApiException, IOException {
    	return api.getMobileInfo(number);
    }
    
    /**
     * Calls getMeetingInfo and returns a Group, even though a single meetingid is given.
     */
    public final Group<MeetingInfo> listMeetings(int userno, int enterpriseno, int meetingid) throws ApiException, IOException {
    	return api.getMeetingInfo(userno, enterpriseno, meetingid);
    }
    
    /**
     * Keyed by the same three ints as listMeetings.
     */
    public final Group<TaskInfo> getMeetingTasks(int userno, int enterpriseno, int meetingid) throws ApiException, IOException {
    	return api.getMeetingTasks(userno, enterpriseno, meetingid);
    }
    
    /**
     * Seven arguments go to inviteCase in the same order; users and type are Strings.
     */
    public final String inviteCase(int userno, int enterpriseno, int caseid, String remark, int currstep, String users, String type) throws ApiException, IOException {
    	return api.inviteCase(userno, enterpriseno, caseid, remark, currstep, users, type);
    }
    
    /**
     * Calls getCaseInfo rather than a method named getCase.
     */
    public final CaseInfo getCase(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
    	return api.getCaseInfo(userno, enterpriseno, caseid);
    } 
    
    /**
     * Keyed by both caseid and tableid, and returns getTableInfo's String unparsed.
     */
    public final String getTableInfo(int userno, int enterpriseno, int caseid, int tableid) throws ApiException, IOException {
        return api.getTableInfo(userno, enterpriseno, caseid, tableid);
    }
    
    public final ResultInfo checkForm(int userno, int enterpriseno, int formid) throws ApiException, IOException {
        return api.checkForm(userno, enterpriseno, formid);
    }
    
    /**
     * getRollback returns a CaseInfo, the same type that getCase returns.
     */
    public final CaseInfo getRollback(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
        return api.getRollback(userno, enterpriseno, caseid);
    }

    /**
     * remindProcess, revokeCase and deleteCase each take userno, enterpriseno and caseid, and each
     * returns a ResultInfo.
     */
    public final ResultInfo remindProcess(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
        return api.remindProcess(userno, enterpriseno, caseid);
    }
    
    public final ResultInfo revokeCase(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
        return api.revokeCase(userno, enterpriseno, caseid);
    }
    
    public final ResultInfo deleteCase(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
        return api.deleteCase(userno, enterpriseno, caseid);
    }
    
    /**
     * Calls getCaseSingleForm, keyed by formid.
     */
    public final CaseFormInfo getCaseForm(int userno, int enterpriseno, int formid) throws ApiException, IOException {
        return api.getCaseSingleForm(userno, enterpriseno, formid);
    }
    
    /**
     * Calls getFaxReceiveList; listSentFaxes takes the same six arguments for getFaxSentList.
     */
    public final Group<FaxInfo> listFaxes(int userno, int enterpriseno, int pageindex, int pagesize, String nowtime, String status) throws ApiException, IOException {
    	return api.getFaxReceiveList(userno, enterpriseno, pageindex, pagesize, nowtime, status);
    }
    
    public final Group<FaxInfo> listSentFaxes(int userno, int enterpriseno, int pageindex, int pagesize, String nowtime, String status) throws ApiException, IOException {
    	return api.getFaxSentList(userno, enterpriseno, pageindex, pagesize, nowtime, status);
    }
    
    /**
     * faxid is a String here but an int in getFaxDetail.
     */
    public final String sendFax(int userno, int enterpriseno, String receiver, String title, String attachments, String faxid) throws ApiException, IOException {
    	return api.sendFax(userno, enterpriseno, receiver, title, attachments, faxid);
    }
    
    /**
     * type goes last, and a Group comes back even for a single faxid.
     */
    public final Group<FaxInfo> getFaxDetail(int userno, int enterpriseno, int faxid, int type) throws ApiException, IOException {
    	return api.getFaxDetail(userno, enterpriseno, faxid, type);
    }
    
    /**
     * The only wrapper whose result is a Map<String, Object>; it is returned exactly as
     * addPhoneMeeting builds it.
     */
    public final Map<String, Object> addPhoneMeeting(int userno, int enterpriseno, String phones, String userids, String title) throws ApiException, IOException {
    	return api.addPhoneMeeting(userno, enterpriseno, phones, userids, title);
    }
    
    /**
     * conferenceid and meetingid are both Strings, forwarded in that order.
     */
    public final Group<TelInfo> getMeetingState(int userno, int enterpriseno, String conferenceid, String meetingid) throws ApiException, IOException {
    	return api.getMeetingState(userno, enterpriseno, conferenceid, meetingid);
    }
    
    /**
     * Returns getBackupInfo's ContactInfo as is.
     */
    public final ContactInfo getBackupInfo(int userno, int enterpriseno) throws ApiException, IOException {
        return api.getBackupInfo(userno, enterpriseno);
    }
    
    /**
     * Prints userno, enterpriseno and id to standard output on every call, then runs deleteItem. type
     * is not printed.
     */
    public final ResultInfo deleteItem(int userno, int enterpriseno, String type, String id) throws ApiException, IOException {
    	System.out.println("1=="+userno+"2=="+enterpriseno+"3==="+id);
    	return api.deleteItem(userno, enterpriseno, type, id);
    }
    
    /**
     * Calls getArrangements; date and keyword are Strings, with pageindex last.
     */
    public final Group<DutyInfo> listDuties(int userno, int enterpriseno, String date, String keyword, int pageindex) throws ApiException, IOException {
    	return api.getArrangements(userno, enterpriseno, date, keyword, pageindex);
    }
    
    /**
     * Calls getArrangementsByUnit with a start and an end date, both as Strings.
     */
    public final Group<DutyUnitInfo> listDutyUnits(int userno, int enterpriseno, String startdate, String enddate) throws ApiException, IOException {
    	return api.getArrangementsByUnit(userno, enterpriseno, startdate, enddate);
    }
    
    /**
     * Calls getAllArrangementsByUnit; unitid comes before the date range, followed by the paging
     * values.
     */
    public final Group<DutyInfo> listDutiesByRange(int userno, int enterpriseno, String unitid, String startdate, String enddate, int pageindex, int pagesize) throws ApiException, IOException {
    	return api.getAllArrangementsByUnit(userno, enterpriseno, unitid, startdate, enddate, pageindex, pagesize);
    }
    
    /**
     * The only wrapper that returns an org.json JSONArray; it is passed back as it comes.
     */
    public final JSONArray getHolidayList(int userno, int enterpriseno, String startdate, String enddate) throws ApiException, IOException {
    	return api.getHolidayList(userno, enterpriseno, startdate, enddate);
    }
    
    /**
     * Runs signDuty, which is not the deleteItem call.
     */
    public final ResultInfo signDuty(int userno, int enterpriseno, String arrangeid, String type) throws ApiException, IOException {
    	return api.signDuty(userno, enterpriseno, arrangeid, type);
    }
    
    /**
     * Needs only the phone number, with no user or enterprise ids.
     */
    public final ResultInfo checkPhone(String phone) throws ApiException, IOException {
    	return api.checkPhone(phone);
    }
    
    /**
     * Takes a phone and a type; getVerifyCode further down takes a username instead.
     */
    public final String getVerificationCode(String phone, String type) throws ApiException, IOException {
    	return api.getVerificationCode(phone, type);
    }
    
    /**
     * Returns registerPhone's int result directly, with password forwarded as given.
     */
    public final int registerPhone(String phone, String password, String name) throws ApiException, IOException {
    	return api.registerPhone(phone, password, name);
    }
    
    /**
     * Returns searchEnterprise's ArrayList of HashMaps as is.
     */
    public final ArrayList<HashMap<String, String>> searchEnterprise(int userno, String keyword) throws ApiException, IOException {
    	return api.searchEnterprise(userno, keyword);
    }
    
    /**
     * Returns postJoinInfo's boolean directly.
     */
    public final boolean postJoinInfo(int userno, int enterpriseno, String reason) throws ApiException, IOException {
    	return api.postJoinInfo(userno, enterpriseno, reason);
    }
    
    /**
     * Calls getJoinMessages, keyed by both ids.
     */
    public final Group<JoinMessageInfo> listJoinMessages(int userno, int enterpriseno) throws ApiException, IOException {
    	return api.getJoinMessages(userno, enterpriseno);
    }
    
    /**
     * agreeJoin and refuseJoin take the same four arguments, and the two ids after enterpriseno
     * are Strings.
     */
    public final ResultInfo agreeJoin(int userno, int enterpriseno, String applayuserno, String msgid) throws ApiException, IOException {
    	return api.agreeJoin(userno, enterpriseno, applayuserno, msgid);
    }
    
    public final ResultInfo refuseJoin(int userno, int enterpriseno, String applayuserno, String msgid) throws ApiException, IOException {
    	return api.refuseJoin(userno, enterpriseno, applayuserno, msgid);
    }
    
    /**
     * Takes no arguments and returns getInstuityInfo's HashMap as is.
     */
    public final HashMap<String, String> getInstuityInfo() throws ApiException, IOException {
    	return api.getInstuityInfo();
    }
    
    public final ResultInfo checkEnterprise(String type, String name, String number) throws ApiException, IOException {
    	return api.checkEnterprise(type, name, number);
    }
    
    /**
     * number comes before name here, the reverse of their order in checkEnterprise.
     */
    public final ResultInfo createEnterprise(int userno, String number, String name, String industryid) throws ApiException, IOException {
    	return api.createEnterprise(userno, number, name, industryid);
    }
    
    /**
     * phones is one String, and checkPhones's HashMap is returned as is.
     */
    public final HashMap<String, String> checkPhones(int userno, int enterpriseno, String phones) throws ApiException, IOException {
    	return api.checkPhones(userno, enterpriseno, phones);
    }
    
    public final ResultInfo helpJoin(int userno, int enterpriseno, String email, String name, String phone, String message) throws ApiException, IOException {
    	return api.helpJoin(userno, enterpriseno, email, name, phone, message);
    }
    
    /**
     * Keyed by userno alone, whereas listJoinMessages also takes enterpriseno.
     */
    public final Group<JoinMessageInfo> getJoinMessagesByUser(int userno) throws ApiException, IOException {
    	return api.getJoinMessagesByUser(userno);
    }
    
    /**
     * status comes first, ahead of userno, for getEnterprisesQuestion.
     */
    public final HashMap<String, String> getEnterprisesQuestion(String status, int userno, int enterpriseno, String mode, String msgid) throws ApiException, IOException {
    	return api.getEnterprisesQuestion(status, userno, enterpriseno, mode, msgid);
    }
    
    /**
     * Same order as getEnterprisesQuestion, with answer inserted before msgid.
     */
    public final ResultInfo answerEnterpriseQuestion(String status, int userno, int enterpriseno, String mode, String answer, String msgid) throws ApiException, IOException {
    	return api.answerEnterpriseQuestion(status, userno, enterpriseno, mode, answer, msgid);
    }
    
    public final ResultInfo checkHasJoin(int userno, int enterpriseno, String phone) throws ApiException, IOException {
    	return api.checkHasJoin(userno, enterpriseno, phone);
    }
    
    /**
     * Variants of agreeJoin and refuseJoin keyed by msgid only, without applayuserno.
     */
    public final ResultInfo agreeJoinByMsg(int userno, int enterpriseno, String msgid) throws ApiException, IOException {
    	return api.agreeJoinByMsg(userno, enterpriseno, msgid);
    }
    
    public final ResultInfo refuseJoinByMsg(int userno, int enterpriseno, String msgid) throws ApiException, IOException {
    	return api.refuseJoinByMsg(userno, enterpriseno, msgid);
    }
    
    /**
     * Takes only userno.
     */
    public final ResultInfo bindMobile(int userno) throws ApiException, IOException {
    	return api.bindMobile(userno);
    }
    
    /**
     * Runs setPassword with password.
     */
    public final ResultInfo setPassword(int userno, String password) throws ApiException, IOException {
    	return api.setPassword(userno, password);
    }
    
    /**
     * The paging values sit between lastupdatetime and keyword and are forwarded in that order.
     */
    public final String getCustomerList(int userno, int enterpriseno, String lastupdatetime, int pageindex, int pagesize, String keyword) throws ApiException, IOException {
    	return api.getCustomerList(userno, enterpriseno, lastupdatetime, pageindex, pagesize, keyword);
    }
    
    /**
     * Takes parentid, so nodes are requested one level at a time by parent.
     */
    public final String getNodes(int userno, int enterpriseno, int parentid) throws ApiException, IOException {
    	return api.getNodes(userno, enterpriseno, parentid);
    }
    
    /**
     * departmentid comes before userno and enterpriseno here.
     */
    public final String getDepartmentRole(int departmentid, int userno, int enterpriseno) throws ApiException, IOException {
    	return api.getDepartmentRole(departmentid, userno, enterpriseno);
    }
    
    /**
     * Calls getFileList; listFilesByName adds a name for getFileListByName.
     */
    public final Group<MyFile> listFiles(int userno, int enterpriseno) throws ApiException, IOException {
    	return api.getFileList(userno, enterpriseno);
    }
    
    public final Group<MyFile> listFilesByName(int userno, int enterpriseno, String name) throws ApiException, IOException {
    	return api.getFileListByName(userno, enterpriseno, name);
    }
    
    /**
     * size is a long, and all arguments keep their order for addHashCode.
     */
    public final String addHashCode(int userno, int enterpriseno, String filename, long size, int hashcode, int blocks, String type) throws ApiException, IOException {
    	return api.addHashCode(userno, enterpriseno, filename, size, hashcode, blocks, type);
    }
    
    /**
     * documentid is an int while shortcutid is a String.
     */
    public final String updateShortcut(int userno, int enterpriseno, int documentid, String name, String shortcutid) throws ApiException, IOException {
    	return api.updateShortcut(userno, enterpriseno, documentid, name, shortcutid);
    }
    
    public final String checkDownload(int userno, int enterpriseno, int id) throws ApiException, IOException {
    	return api.checkDownload(userno, enterpriseno, id);
    }
    
    /**
     * Nine arguments go to searchFile; every filter after keyword is a String.
     */
    public final Group<MyFile> searchFile(int userno, int enterpriseno, String keyword, String filetype, String starttime, String endtime, String creator, String roottype, String parentid) throws ApiException, IOException {
    	return api.searchFile(userno, enterpriseno, keyword, filetype, starttime, endtime, creator, roottype, parentid);
    }
    
    /**
     * Eight arguments go to addException in order, with time as a String.
     */
    public final String addException(int userno, int enterpriseno, String cpu, String imei, String equipment, String version, String error, String time) throws ApiException, IOException {
    	return api.addException(userno, enterpriseno, cpu, imei, equipment, version, error, time);
    }
    
    /**
     * updatetime is a String here, unlike the long taken by getColleagueIds.
     */
    public final String getStockingShop(int userno, int enterpriseno, String updatetime) throws ApiException, IOException {
    	return api.getStockingShop(userno, enterpriseno, updatetime);
    }
    
    public final String getCheckPlan(int userno, int enterpriseno, int shopid, String date) throws ApiException, IOException {
    	return api.getCheckPlan(userno, enterpriseno, shopid, date);
    }
    
    /**
     * status and planid go last to addInventory.
     */
    public final String addInventory(int userno, int enterpriseno, int shopid, String manager, String products, String date, int status, int planid) throws ApiException, IOException {
    	return api.addInventory(userno, enterpriseno, shopid, manager, products, date, status, planid);
    }
    
    public final String getProductInfo(int userno, int enterpriseno, String barcode) throws ApiException, IOException {
    	return api.getProductInfo(userno, enterpriseno, barcode);
    }
    
    /**
     * Paging order matches getCustomerList: pageindex, then pagesize, then keyword.
     */
    public final String getCheckHistory(int userno, int enterpriseno, int shopid, int pageindex, int pagesize, String keyword) throws ApiException, IOException {
    	return api.getCheckHistory(userno, enterpriseno, shopid, pageindex, pagesize, keyword);
    }
    
    public final String getModuleList(int userno, int enterpriseno, int rootid, int pageindex, int pagesize, String keyword) throws ApiException, IOException {
    	// rootid moves to the last position, after keyword, for getModuleList. The other arguments keep
    	// their order.
    	return api.getModuleList(userno, enterpriseno, pageindex, pagesize, keyword, rootid);
    }
    
    public final String createDir(int userno, int enterpriseno, int parentid, int level, int roottype, String name) throws ApiException, IOException {
    	return api.createDir(userno, enterpriseno, parentid, level, roottype, name);
    }
    
    public final String getCheckDetail(int userno, int enterpriseno, int shopid, int checkid, String date) throws ApiException, IOException {
    	return api.getCheckDetail(userno, enterpriseno, shopid, checkid, date);
    }
    
    /**
     * Returns a CaseInfo like getCase, but is also keyed by baseformid and appformid.
     */
    public final CaseInfo getModuleDetail(int userno, int enterpriseno, int caseid, int baseformid, int appformid) throws ApiException, IOException {
    	return api.getModuleDetail(userno, enterpriseno, caseid, baseformid, appformid);
    }
    
    /**
     * The only wrapper that also declares JSONException, which passes up from uploadFile; size is
     * an int here, while addHashCode takes a long.
     */
    public final String uploadFile(int userno, int enterpriseno, int parentid, int level, int attachmentid, String newname, String filename, String filepath, String fileext, int size, int filetype) throws ApiException, IOException, JSONException {
    	return api.uploadFile(userno, enterpriseno, parentid, level, attachmentid, newname, filename, filepath, fileext, size, filetype);
    }
    
    /**
     * documentid comes before userno, and no enterpriseno is sent.
     */
    public final String getColleagueShare(int documentid, int userno) throws ApiException, IOException {
    	return api.getColleagueShare(documentid, userno);
    }
    
    /**
     * hashcode is an int, the same type addHashCode takes.
     */
    public final String checkHashCode(int userno, int enterpriseno, int hashcode) throws ApiException, IOException {
    	return api.checkHashCode(userno, enterpriseno, hashcode);
    }
    
    public final String renameFile(int userno, int enterpriseno, int id, String name) throws ApiException, IOException {
    	return api.renameFile(userno, enterpriseno, id, name);
    }
    
    /**
     * Runs deleteFile; ids is passed as a String.
     */
    public final String deleteFile(int userno, int enterpriseno, String ids) throws ApiException, IOException {
    	return api.deleteFile(userno, enterpriseno, ids);
    }
    
    public final String getVerifyCode(String username) throws ApiException, IOException {
    	return api.getVerifyCode(username);
    }
    
    /**
     * username, password and verifytime are all Strings, forwarded in that order.
     */
    public final String changePasswordForPhone(String username, String password, String verifytime) throws ApiException, IOException {
    	return api.changePasswordForPhone(username, password, verifytime);
    }
    
    /**
     * Takes only an email address.
     */
    public final String changePasswordForEmail(String email) throws ApiException, IOException {
    	return api.changePasswordForEmail(email);
    }
    
    public final String getModuleTab(int userno, int enterpriseno, String version) throws ApiException, IOException {
    	return api.getModuleTab(userno, enterpriseno, version);
    }
    
    /**
     * getModuleCreate and getFormProcess both take formid after the two ids.
     */
    public final String getModuleCreate(int userno, int enterpriseno, int formid) throws ApiException, IOException {
    	return api.getModuleCreate(userno, enterpriseno, formid);
    }
    
    public final String getFormProcess(int userno, int enterpriseno, int formid) throws ApiException, IOException {
    	return api.getFormProcess(userno, enterpriseno, formid);
    }
    
    /**
     * The pair list comes first here and in handleCase, but last in addWorkflowForm, matching
     * each delegate.
     */
    public final ResultInfo addCaseInfo(List<NameValuePair> fields, int userno, int enterpriseno) throws ApiException, IOException {
    	return api.addCaseInfo(fields, userno, enterpriseno);
    }
    
    public final ResultInfo handleCase(List<NameValuePair> fields, int userno, int enterpriseno) throws ApiException, IOException {
    	return api.handleCase(fields, userno, enterpriseno);
    }
    
    public final ResultInfo addWorkflowForm(int userno, int enterpriseno, List<NameValuePair> fields) throws ApiException, IOException {
    	return api.addWorkflowForm(userno, enterpriseno, fields);
    }
    
    /**
     * Calls getOfficialAnnouncements rather than a method named listOfficials.
     */
    public final Group<OfficialInfo> listOfficials(int userno, int enterpriseno) throws ApiException, IOException {
    	return api.getOfficialAnnouncements(userno, enterpriseno);
    }
    
    /**
     * announcementid is a String.
     */
    public final ResultInfo remindOfficialAnnouncement(int userno, int enterpriseno, String announcementid) throws ApiException, IOException {
    	return api.remindOfficialAnnouncement(userno, enterpriseno, announcementid);
    }
    
    /**
     * Runs activateEmail; activatePhone is a separate call.
     */
    public final ResultInfo activateEmail(String email) throws ApiException, IOException {
    	return api.activateEmail(email);
    }
    
    public final ResultInfo activatePhone(String phone) throws ApiException, IOException {
    	return api.activatePhone(phone);
    }
    
    /**
     * Sends the phone together with its code to checkPhoneKey.
     */
    public final ResultInfo checkPhoneKey(String phone, String code) throws ApiException, IOException {
    	return api.checkPhoneKey(phone, code);
    }
    
}
