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
 * and returns the result unchanged, with no checks, retries or caching here. Method names here
 * often differ from the remote operation, so the delegate call decides what each one does.
 */
public class ApiClient {
    private static final Logger logger = Logger.getLogger("cn.oa.api");

    /**
     * Held by reference, so every holder of the same HttpApiV1 sees changes made through
     * setCookie.
     */
    private HttpApiV1 api;

    /**
     * The value is stored with setBaseUrl and read back by getCookie through getBaseUrl, so both
     * use the same state.
     */
    public final void setCookie(String apiUrl) {
        api.setBaseUrl(apiUrl);
    }

    public ApiClient(HttpApiV1 api) {
        this.api = api;
    }

    public final String getCookie() {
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
     * Fills in a fixed default host and passes the other arguments on.
     */
    public static final HttpApiV1 createHttpApi(String clientVersion, boolean ssl) {

        return createHttpApi("www.company-service.example", clientVersion, ssl);
        
    }
    
    
    public final UserInfo getUserInfo(int userno, int enterpriseno) throws ApiException, IOException {
        return api.getUserInfo(userno, enterpriseno);
    }
    
    public final Group<UserInfo> listUsers(int userno, int enterpriseno) throws ApiException, IOException {
        return api.getEmployeePostUsers(userno, enterpriseno);
    }
    
    /**
     * Runs checkUpgrade on the server.
     */
    public final ResultInfo sendRequest(String version, int enterpriseno) throws ApiException, IOException {
        return api.checkUpgrade(version, enterpriseno);
    }
    
    /**
     * enterpriseno comes before userno, matching getMessageCounts.
     */
    public final Group<MessageNumInfo> listMessageNums(int enterpriseno, int userno) throws ApiException, IOException {
        return api.getMessageCounts(enterpriseno, userno);
    }
    
    /**
     * The File goes to uploadAvatar, and its String result is returned as given.
     */
    public final String uploadFile(int userno, int enterpriseno, String size, File avatar) throws IOException {
    	return api.uploadAvatar(userno, enterpriseno, size, avatar);
    }
    
    public final Group<AttachmentInfo> listAttachments(int userno, int enterpriseno, String files) throws ApiException, IOException {
        return api.getAttachments(userno, enterpriseno, files);
    }
    
    /**
     * Runs addComment; updateItem is the method that calls postComment.
     */
    public final ResultInfo submitForm(int userno, int enterpriseno, String type, int id, String content, String attid) throws ApiException, IOException {
        return api.addComment(userno, enterpriseno, type, id, content, attid);
    }
    
    public final Group<pushMessageInfo> listPushMessages(int userno, int enterpriseno, String apiUrl) throws ApiException, IOException {
        return api.getPushMessages(userno, enterpriseno, apiUrl);
    }
    
    public final Group<NewsInfo> listNews(int userno, int enterpriseno, int pageindex) throws ApiException, IOException {
        return api.getNews(userno, enterpriseno, pageindex);
    }
    
    public final Group<NewsInfo> listNewsByType(int userno, int enterpriseno, int pageindex, int status) throws ApiException, IOException {
        return api.getNewsByStatus(userno, enterpriseno, pageindex, status);
    }
    
    /**
     * publishdate is a boxed Long, so null reaches addNews unchanged.
     */
    public final ResultInfo saveTask(int userno, int enterpriseno, String title, String content, int newsid, String attachmentids, String readusers, int newscategoryid, String receiptusers, String priorUsers, String newscategoryname, int istop, int cancomment, Long publishdate) throws ApiException, IOException {
        return api.addNews(userno, enterpriseno, title, content, newsid, attachmentids, readusers, newscategoryid, receiptusers, priorUsers, newscategoryname, istop, cancomment, publishdate);
    }

    /**
     * Same argument order as saveTask, with status added last for addNewsWithStatus.
     */
    public final ResultInfo saveTaskWithFlag(int userno, int enterpriseno, String title, String content, int newsid, String attachmentids, String readusers, int newscategoryid, String receiptusers, String priorUsers, String newscategoryname, int istop, int cancomment, Long publishdate, int status) throws ApiException, IOException {
        return api.addNewsWithStatus(userno, enterpriseno, title, content, newsid, attachmentids, readusers, newscategoryid, receiptusers, priorUsers, newscategoryname, istop, cancomment, publishdate, status);
    }
    
    public final Group<NewsTaskTypeInfo> listNewsTaskTypes(int userno, int enterpriseno, int objtype) throws ApiException, IOException {
        return api.getNewsTaskTypes(userno, enterpriseno, objtype);
    }

    public final ResultInfo updateItem(int userno, int pmsid, String content, String attachments) throws ApiException, IOException {
        return api.postComment(userno, pmsid, content, attachments);
    }
    
    public final Group<CommentInfo> listComments(int userno, int enterpriseno, int pmsid) throws ApiException, IOException {
        return api.getComments(userno, enterpriseno, pmsid);
    }
    
    /**
     * Runs deleteTask, so calling this changes data on the server.
     */
    public final String getFormText(int userno, int enterpriseno, int taskid) throws ApiException, IOException {
        return api.deleteTask(userno, enterpriseno, taskid);
    }
    
    public final String getText(int userno, int enterpriseno) throws ApiException, IOException {
        return api.getOrgList(userno, enterpriseno);
    }
    
    public final Group<PositionInfo> listPositions(int userno, int enterpriseno) throws ApiException, IOException {
        return api.getPositions(userno, enterpriseno);
    }

    public final String getStringByName(int userno, int enterpriseno, String userids) throws ApiException, IOException {
        return api.getColleagues(userno, enterpriseno, userids);
    }
    
    /**
     * updatetime is a long, as getColleagueIds takes it.
     */
    public final String getTimeReport(int userno, int enterpriseno, long updatetime, int pageindex, int pagesize) throws ApiException, IOException {
        return api.getColleagueIds(userno, enterpriseno, updatetime, pageindex, pagesize);
    }
    
    public final Group<AccountInfo> listAccounts(int userno, int type) throws ApiException, IOException {
        return api.getAccounts(userno, type);
    }
    
    public final ResultInfo saveAmount(int userno, int type, String accounttime, String createdate, int accountcategoryid, String category, String categoryicon, double money, String remark) throws ApiException, IOException {
        return api.addAccount(userno, type, accounttime, createdate, accountcategoryid, category, categoryicon, money, remark);
    }
    
    public final ResultInfo saveAmountDetail(int userno, int accountid, int type, String date, int accountcategoryid, String category, String categoryicon, double money, String remark) throws ApiException, IOException {
        return api.editAccount(userno, accountid, type, date, date, accountcategoryid, category, categoryicon, money, remark);
    }
    
    /**
     * Calls getPostcodeInfo; queryByCode calls getIpInfo.
     */
    public final QueryInfo queryByName(String keyword) throws ApiException, IOException {
    	return api.getPostcodeInfo(keyword);
    }
    
    public final QueryInfo queryByCode(String ip) throws ApiException, IOException {
    	return api.getIpInfo(ip);
    }
    
    public final QueryInfo queryByNumber(String number) throws ApiException, IOException {
    	return api.getMobileInfo(number);
    }
    
    public final Group<MeetingInfo> listMeetings(int userno, int enterpriseno, int meetingid) throws ApiException, IOException {
    	return api.getMeetingInfo(userno, enterpriseno, meetingid);
    }
    
    public final Group<TaskInfo> listTasks(int userno, int enterpriseno, int meetingid) throws ApiException, IOException {
    	return api.getMeetingTasks(userno, enterpriseno, meetingid);
    }
    
    /**
     * Runs inviteCase.
     */
    public final String getSummary(int userno, int enterpriseno, int caseid, String remark, int currstep, String users, String type) throws ApiException, IOException {
    	return api.inviteCase(userno, enterpriseno, caseid, remark, currstep, users, type);
    }
    
    public final CaseInfo getCase(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
    	return api.getCaseInfo(userno, enterpriseno, caseid);
    } 
    
    public final String getCaseText(int userno, int enterpriseno, int caseid, int tableid) throws ApiException, IOException {
        return api.getTableInfo(userno, enterpriseno, caseid, tableid);
    }
    
    /**
     * Calls checkForm.
     */
    public final ResultInfo closeCase(int userno, int enterpriseno, int formid) throws ApiException, IOException {
        return api.checkForm(userno, enterpriseno, formid);
    }
    
    /**
     * Returns the result of getRollback.
     */
    public final CaseInfo getCaseDetail(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
        return api.getRollback(userno, enterpriseno, caseid);
    }

    /**
     * Runs remindProcess.
     */
    public final ResultInfo approveCase(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
        return api.remindProcess(userno, enterpriseno, caseid);
    }
    
    /**
     * Runs revokeCase.
     */
    public final ResultInfo rejectCase(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
        return api.revokeCase(userno, enterpriseno, caseid);
    }
    
    /**
     * Runs deleteCase.
     */
    public final ResultInfo returnCase(int userno, int enterpriseno, int caseid) throws ApiException, IOException {
        return api.deleteCase(userno, enterpriseno, caseid);
    }
    
    public final CaseFormInfo getCaseForm(int userno, int enterpriseno, int formid) throws ApiException, IOException {
        return api.getCaseSingleForm(userno, enterpriseno, formid);
    }
    
    public final Group<FaxInfo> listFaxes(int userno, int enterpriseno, int pageindex, int pagesize, String nowtime, String status) throws ApiException, IOException {
    	return api.getFaxReceiveList(userno, enterpriseno, pageindex, pagesize, nowtime, status);
    }
    
    public final Group<FaxInfo> listSentFaxes(int userno, int enterpriseno, int pageindex, int pagesize, String nowtime, String status) throws ApiException, IOException {
    	return api.getFaxSentList(userno, enterpriseno, pageindex, pagesize, nowtime, status);
    }
    
    /**
     * Sends a fax through sendFax and returns its status text.
     */
    public final String getFaxStatus(int userno, int enterpriseno, String receiver, String title, String attachments, String faxid) throws ApiException, IOException {
    	return api.sendFax(userno, enterpriseno, receiver, title, attachments, faxid);
    }
    
    /**
     * Reads from getFaxDetail.
     */
    public final Group<FaxInfo> listFaxesByStatus(int userno, int enterpriseno, int faxid, int type) throws ApiException, IOException {
    	return api.getFaxDetail(userno, enterpriseno, faxid, type);
    }
    
    /**
     * Runs addPhoneMeeting and returns its map as given.
     */
    public final Map<String, Object> getDetailMap(int userno, int enterpriseno, String phones, String userids, String title) throws ApiException, IOException {
    	return api.addPhoneMeeting(userno, enterpriseno, phones, userids, title);
    }
    
    public final Group<TelInfo> listTels(int userno, int enterpriseno, String conferenceid, String meetingid) throws ApiException, IOException {
    	return api.getMeetingState(userno, enterpriseno, conferenceid, meetingid);
    }
    
    public final ContactInfo getContact(int userno, int enterpriseno) throws ApiException, IOException {
        return api.getBackupInfo(userno, enterpriseno);
    }
    
    /**
     * Prints userno, enterpriseno and id to standard output on every call, then runs deleteItem. type
     * is not printed.
     */
    public final ResultInfo sendMessage(int userno, int enterpriseno, String type, String id) throws ApiException, IOException {
    	System.out.println("1=="+userno+"2=="+enterpriseno+"3==="+id);
    	return api.deleteItem(userno, enterpriseno, type, id);
    }
    
    public final Group<DutyInfo> listDuties(int userno, int enterpriseno, String date, String keyword, int pageindex) throws ApiException, IOException {
    	return api.getArrangements(userno, enterpriseno, date, keyword, pageindex);
    }
    
    public final Group<DutyUnitInfo> listDutyUnits(int userno, int enterpriseno, String startdate, String enddate) throws ApiException, IOException {
    	return api.getArrangementsByUnit(userno, enterpriseno, startdate, enddate);
    }
    
    public final Group<DutyInfo> listDutiesByRange(int userno, int enterpriseno, String unitid, String startdate, String enddate, int pageindex, int pagesize) throws ApiException, IOException {
    	return api.getAllArrangementsByUnit(userno, enterpriseno, unitid, startdate, enddate, pageindex, pagesize);
    }
    
    public final JSONArray getJsonList(int userno, int enterpriseno, String startdate, String enddate) throws ApiException, IOException {
    	return api.getHolidayList(userno, enterpriseno, startdate, enddate);
    }
    
    /**
     * Runs signDuty, which is not the deleteItem call that sendMessage makes.
     */
    public final ResultInfo deleteItem(int userno, int enterpriseno, String arrangeid, String type) throws ApiException, IOException {
    	return api.signDuty(userno, enterpriseno, arrangeid, type);
    }
    
    public final ResultInfo getResultByName(String phone) throws ApiException, IOException {
    	return api.checkPhone(phone);
    }
    
    public final String getStringValue(String phone, String type) throws ApiException, IOException {
    	return api.getVerificationCode(phone, type);
    }
    
    /**
     * The primitive int return means this wrapper never returns null.
     */
    public final int getIntValue(String phone, String password, String name) throws ApiException, IOException {
    	return api.registerPhone(phone, password, name);
    }
    
    /**
     * Returns the concrete ArrayList from searchEnterprise.
     */
    public final ArrayList<HashMap<String, String>> listMaps(int userno, String keyword) throws ApiException, IOException {
    	return api.searchEnterprise(userno, keyword);
    }
    
    public final boolean isAllowed(int userno, int enterpriseno, String reason) throws ApiException, IOException {
    	return api.postJoinInfo(userno, enterpriseno, reason);
    }
    
    public final Group<JoinMessageInfo> listJoinMessages(int userno, int enterpriseno) throws ApiException, IOException {
    	return api.getJoinMessages(userno, enterpriseno);
    }
    
    public final ResultInfo confirmItem(int userno, int enterpriseno, String applayuserno, String msgid) throws ApiException, IOException {
    	return api.agreeJoin(userno, enterpriseno, applayuserno, msgid);
    }
    
    public final ResultInfo cancelItem(int userno, int enterpriseno, String applayuserno, String msgid) throws ApiException, IOException {
    	return api.refuseJoin(userno, enterpriseno, applayuserno, msgid);
    }
    
    public final HashMap<String, String> getSessionMap() throws ApiException, IOException {
    	return api.getInstuityInfo();
    }
    
    public final ResultInfo checkLogin(String type, String name, String number) throws ApiException, IOException {
    	return api.checkEnterprise(type, name, number);
    }
    
    public final ResultInfo registerItem(int userno, String number, String name, String industryid) throws ApiException, IOException {
    	return api.createEnterprise(userno, number, name, industryid);
    }
    
    public final HashMap<String, String> getItemMap(int userno, int enterpriseno, String phones) throws ApiException, IOException {
    	return api.checkPhones(userno, enterpriseno, phones);
    }
    
    public final ResultInfo changeItem(int userno, int enterpriseno, String email, String name, String phone, String message) throws ApiException, IOException {
    	return api.helpJoin(userno, enterpriseno, email, name, phone, message);
    }
    
    public final Group<JoinMessageInfo> listJoinMessagesByType(int userno) throws ApiException, IOException {
    	return api.getJoinMessagesByUser(userno);
    }
    
    public final HashMap<String, String> getProfileMap(String status, int userno, int enterpriseno, String mode, String msgid) throws ApiException, IOException {
    	return api.getEnterprisesQuestion(status, userno, enterpriseno, mode, msgid);
    }
    
    public final ResultInfo submitProfile(String status, int userno, int enterpriseno, String mode, String answer, String msgid) throws ApiException, IOException {
    	return api.answerEnterpriseQuestion(status, userno, enterpriseno, mode, answer, msgid);
    }
    
    /**
     * Runs checkHasJoin.
     */
    public final ResultInfo removeItem(int userno, int enterpriseno, String phone) throws ApiException, IOException {
    	return api.checkHasJoin(userno, enterpriseno, phone);
    }
    
    public final ResultInfo markItem(int userno, int enterpriseno, String msgid) throws ApiException, IOException {
    	return api.agreeJoinByMsg(userno, enterpriseno, msgid);
    }
    
    public final ResultInfo unmarkItem(int userno, int enterpriseno, String msgid) throws ApiException, IOException {
    	return api.refuseJoinByMsg(userno, enterpriseno, msgid);
    }
    
    /**
     * Runs bindMobile.
     */
    public final ResultInfo getResultById(int userno) throws ApiException, IOException {
    	return api.bindMobile(userno);
    }
    
    /**
     * Runs setPassword with password.
     */
    public final ResultInfo getResultByKey(int userno, String password) throws ApiException, IOException {
    	return api.setPassword(userno, password);
    }
    
    public final String getReportText(int userno, int enterpriseno, String lastupdatetime, int pageindex, int pagesize, String keyword) throws ApiException, IOException {
    	return api.getCustomerList(userno, enterpriseno, lastupdatetime, pageindex, pagesize, keyword);
    }
    
    public final String getNote(int userno, int enterpriseno, int parentid) throws ApiException, IOException {
    	return api.getNodes(userno, enterpriseno, parentid);
    }
    
    public final String getNoteDetail(int departmentid, int userno, int enterpriseno) throws ApiException, IOException {
    	return api.getDepartmentRole(departmentid, userno, enterpriseno);
    }
    
    public final Group<MyFile> listFiles(int userno, int enterpriseno) throws ApiException, IOException {
    	return api.getFileList(userno, enterpriseno);
    }
    
    public final Group<MyFile> listFilesByName(int userno, int enterpriseno, String name) throws ApiException, IOException {
    	return api.getFileListByName(userno, enterpriseno, name);
    }
    
    /**
     * size is a long, and all arguments keep their order for addHashCode.
     */
    public final String getLongText(int userno, int enterpriseno, String filename, long size, int hashcode, int blocks, String type) throws ApiException, IOException {
    	return api.addHashCode(userno, enterpriseno, filename, size, hashcode, blocks, type);
    }
    
    public final String getPairText(int userno, int enterpriseno, int documentid, String name, String shortcutid) throws ApiException, IOException {
    	return api.updateShortcut(userno, enterpriseno, documentid, name, shortcutid);
    }
    
    public final String getQText(int userno, int enterpriseno, int id) throws ApiException, IOException {
    	return api.checkDownload(userno, enterpriseno, id);
    }
    
    public final Group<MyFile> listFilesByFilter(int userno, int enterpriseno, String keyword, String filetype, String starttime, String endtime, String creator, String roottype, String parentid) throws ApiException, IOException {
    	return api.searchFile(userno, enterpriseno, keyword, filetype, starttime, endtime, creator, roottype, parentid);
    }
    
    public final String getFilterText(int userno, int enterpriseno, String cpu, String imei, String equipment, String version, String error, String time) throws ApiException, IOException {
    	return api.addException(userno, enterpriseno, cpu, imei, equipment, version, error, time);
    }
    
    public final String getKText(int userno, int enterpriseno, String updatetime) throws ApiException, IOException {
    	return api.getStockingShop(userno, enterpriseno, updatetime);
    }
    
    public final String getBText(int userno, int enterpriseno, int shopid, String date) throws ApiException, IOException {
    	return api.getCheckPlan(userno, enterpriseno, shopid, date);
    }
    
    public final String getDetailText(int userno, int enterpriseno, int shopid, String manager, String products, String date, int status, int planid) throws ApiException, IOException {
    	return api.addInventory(userno, enterpriseno, shopid, manager, products, date, status, planid);
    }
    
    public final String getLText(int userno, int enterpriseno, String barcode) throws ApiException, IOException {
    	return api.getProductInfo(userno, enterpriseno, barcode);
    }
    
    public final String getBDetail(int userno, int enterpriseno, int shopid, int pageindex, int pagesize, String keyword) throws ApiException, IOException {
    	return api.getCheckHistory(userno, enterpriseno, shopid, pageindex, pagesize, keyword);
    }
    
    public final String getCDetail(int userno, int enterpriseno, int rootid, int pageindex, int pagesize, String keyword) throws ApiException, IOException {
    	// rootid moves to the last position, after keyword, for getModuleList. The other arguments keep
    	// their order.
    	return api.getModuleList(userno, enterpriseno, pageindex, pagesize, keyword, rootid);
    }
    
    /**
     * Runs createDir.
     */
    public final String getStatusText(int userno, int enterpriseno, int parentid, int level, int roottype, String name) throws ApiException, IOException {
    	return api.createDir(userno, enterpriseno, parentid, level, roottype, name);
    }
    
    public final String getADetail(int userno, int enterpriseno, int shopid, int checkid, String date) throws ApiException, IOException {
    	return api.getCheckDetail(userno, enterpriseno, shopid, checkid, date);
    }
    
    public final CaseInfo getCaseByIds(int userno, int enterpriseno, int caseid, int baseformid, int appformid) throws ApiException, IOException {
    	return api.getModuleDetail(userno, enterpriseno, caseid, baseformid, appformid);
    }
    
    /**
     * All eleven arguments pass to uploadFile in the same order.
     */
    public final String getComplexText(int userno, int enterpriseno, int parentid, int level, int attachmentid, String newname, String filename, String filepath, String fileext, int size, int filetype) throws ApiException, IOException, JSONException {
    	return api.uploadFile(userno, enterpriseno, parentid, level, attachmentid, newname, filename, filepath, fileext, size, filetype);
    }
    
    public final String getTextById(int documentid, int userno) throws ApiException, IOException {
    	return api.getColleagueShare(documentid, userno);
    }
    
    public final String getPText(int userno, int enterpriseno, int hashcode) throws ApiException, IOException {
    	return api.checkHashCode(userno, enterpriseno, hashcode);
    }
    
    /**
     * Runs renameFile.
     */
    public final String getTextWithType(int userno, int enterpriseno, int id, String name) throws ApiException, IOException {
    	return api.renameFile(userno, enterpriseno, id, name);
    }
    
    /**
     * Runs deleteFile; ids is passed as a String.
     */
    public final String getTextByKey(int userno, int enterpriseno, String ids) throws ApiException, IOException {
    	return api.deleteFile(userno, enterpriseno, ids);
    }
    
    public final String getEText(String username) throws ApiException, IOException {
    	return api.getVerifyCode(username);
    }
    
    /**
     * Runs changePasswordForPhone.
     */
    public final String getCText(String username, String password, String verifytime) throws ApiException, IOException {
    	return api.changePasswordForPhone(username, password, verifytime);
    }
    
    /**
     * Runs changePasswordForEmail.
     */
    public final String getFText(String email) throws ApiException, IOException {
    	return api.changePasswordForEmail(email);
    }
    
    public final String getMText(int userno, int enterpriseno, String version) throws ApiException, IOException {
    	return api.getModuleTab(userno, enterpriseno, version);
    }
    
    public final String getRText(int userno, int enterpriseno, int formid) throws ApiException, IOException {
    	return api.getModuleCreate(userno, enterpriseno, formid);
    }
    
    public final String getSText(int userno, int enterpriseno, int formid) throws ApiException, IOException {
    	return api.getFormProcess(userno, enterpriseno, formid);
    }
    
    /**
     * The pair list comes first here and in postFormParams, but last in postListParams, matching
     * each delegate.
     */
    public final ResultInfo postParams(List<NameValuePair> fields, int userno, int enterpriseno) throws ApiException, IOException {
    	return api.addCaseInfo(fields, userno, enterpriseno);
    }
    
    public final ResultInfo postFormParams(List<NameValuePair> fields, int userno, int enterpriseno) throws ApiException, IOException {
    	return api.handleCase(fields, userno, enterpriseno);
    }
    
    public final ResultInfo postListParams(int userno, int enterpriseno, List<NameValuePair> fields) throws ApiException, IOException {
    	return api.addWorkflowForm(userno, enterpriseno, fields);
    }
    
    public final Group<OfficialInfo> listOfficials(int userno, int enterpriseno) throws ApiException, IOException {
    	return api.getOfficialAnnouncements(userno, enterpriseno);
    }
    
    /**
     * Runs remindOfficialAnnouncement.
     */
    public final ResultInfo deleteByName(int userno, int enterpriseno, String announcementid) throws ApiException, IOException {
    	return api.remindOfficialAnnouncement(userno, enterpriseno, announcementid);
    }
    
    /**
     * Runs activateEmail; getByCode runs activatePhone.
     */
    public final ResultInfo getByName(String email) throws ApiException, IOException {
    	return api.activateEmail(email);
    }
    
    public final ResultInfo getByCode(String phone) throws ApiException, IOException {
    	return api.activatePhone(phone);
    }
    
    public final ResultInfo updateByKey(String phone, String code) throws ApiException, IOException {
    	return api.checkPhoneKey(phone, code);
    }
    
}
