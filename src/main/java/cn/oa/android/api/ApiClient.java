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
    public final void setCookie(String cookie) {
        api.setBaseUrl(cookie);
    }

    public ApiClient(HttpApiV1 api) {
        this.api = api;
    }

    public final String getCookie() {
        return api.getBaseUrl();
    }

    /**
     * Builds a new HttpApiV1 and logs at INFO on every call. Only host and cookie reach the
     * constructor.
     */
    public static final HttpApiV1 createHttpApi(String host, String cookie, boolean ssl) {

        logger.log(Level.INFO, "Using ApiClient for requests.");
        return new HttpApiV1(host, cookie);
        
    }
    
    /**
     * Fills in a fixed default host and passes the other arguments on.
     */
    public static final HttpApiV1 createHttpApi(String cookie, boolean ssl) {

        return createHttpApi("www.company-service.example", cookie, ssl);
        
    }
    
    
    public final UserInfo getUserInfo(int uid, int fromId) throws ApiException, IOException {
        return api.getUserInfo(uid, fromId);
    }
    
    public final Group<UserInfo> listUsers(int fromId, int page) throws ApiException, IOException {
        return api.getEmployeePostUsers(fromId, page);
    }
    
    /**
     * Runs checkUpgrade on the server.
     */
    public final ResultInfo sendRequest(String name, int uid) throws ApiException, IOException {
        return api.checkUpgrade(name, uid);
    }
    
    /**
     * fromId comes before uid, matching getMessageCounts.
     */
    public final Group<MessageNumInfo> listMessageNums(int fromId, int uid) throws ApiException, IOException {
        return api.getMessageCounts(fromId, uid);
    }
    
    /**
     * The File goes to uploadAvatar, and its String result is returned as given.
     */
    public final String uploadFile(int uid, int fromId, String name, File avatar) throws IOException {
    	return api.uploadAvatar(uid, fromId, name, avatar);
    }
    
    public final Group<AttachmentInfo> listAttachments(int uid, int fromId, String name) throws ApiException, IOException {
        return api.getAttachments(uid, fromId, name);
    }
    
    /**
     * Runs addComment; updateItem is the method that calls postComment.
     */
    public final ResultInfo submitForm(int uid, int fromId, String name, int page, String id, String value) throws ApiException, IOException {
        return api.addComment(uid, fromId, name, page, id, value);
    }
    
    public final Group<pushMessageInfo> listPushMessages(int uid, int type, String name) throws ApiException, IOException {
        return api.getPushMessages(uid, type, name);
    }
    
    public final Group<NewsInfo> listNews(int uid, int type, int page) throws ApiException, IOException {
        return api.getNews(uid, type, page);
    }
    
    public final Group<NewsInfo> listNewsByType(int uid, int type, int page, int fromId) throws ApiException, IOException {
        return api.getNewsByStatus(uid, type, page, fromId);
    }
    
    /**
     * time is a boxed Long, so null reaches addNews unchanged.
     */
    public final ResultInfo saveTask(int uid, int fromId, String name, String content, int page, String id, String value, int type, String size, String through, String signature, int mood, int where, Long time) throws ApiException, IOException {
        return api.addNews(uid, fromId, name, content, page, id, value, type, size, through, signature, mood, where, time);
    }

    /**
     * Same argument order as saveTask, with flag added last for addNewsWithStatus.
     */
    public final ResultInfo saveTaskWithFlag(int uid, int fromId, String name, String content, int page, String id, String value, int type, String size, String through, String signature, int mood, int where, Long time, int flag) throws ApiException, IOException {
        return api.addNewsWithStatus(uid, fromId, name, content, page, id, value, type, size, through, signature, mood, where, time, flag);
    }
    
    public final Group<NewsTaskTypeInfo> listNewsTaskTypes(int uid, int type, int page) throws ApiException, IOException {
        return api.getNewsTaskTypes(uid, type, page);
    }

    public final ResultInfo updateItem(int uid, int fromId, String name, String id) throws ApiException, IOException {
        return api.postComment(uid, fromId, name, id);
    }
    
    public final Group<CommentInfo> listComments(int uid, int type, int page) throws ApiException, IOException {
        return api.getComments(uid, type, page);
    }
    
    /**
     * Runs deleteTask, so calling this changes data on the server.
     */
    public final String getFormText(int uid, int fromId, int page) throws ApiException, IOException {
        return api.deleteTask(uid, fromId, page);
    }
    
    public final String getText(int uid, int fromId) throws ApiException, IOException {
        return api.getOrgList(uid, fromId);
    }
    
    public final Group<PositionInfo> listPositions(int uid, int fromId) throws ApiException, IOException {
        return api.getPositions(uid, fromId);
    }

    public final String getStringByName(int uid, int fromId, String name) throws ApiException, IOException {
        return api.getColleagues(uid, fromId, name);
    }
    
    /**
     * fromId comes before uid, and employeeId is a long, in the order getColleagueIds takes them.
     */
    public final String getTimeReport(int fromId, int uid, long employeeId, int page, int type) throws ApiException, IOException {
        return api.getColleagueIds(fromId, uid, employeeId, page, type);
    }
    
    public final Group<AccountInfo> listAccounts(int uid, int fromId) throws ApiException, IOException {
        return api.getAccounts(uid, fromId);
    }
    
    public final ResultInfo saveAmount(int uid, int fromId, String name, String content, int page, String title, String id, double value, String size) throws ApiException, IOException {
        return api.addAccount(uid, fromId, name, content, page, title, id, value, size);
    }
    
    public final ResultInfo saveAmountDetail(int uid, int fromId, int page, String name, int mood, String title, String id, double value, String size) throws ApiException, IOException {
        return api.editAccount(uid, fromId, page, name, name, mood, title, id, value, size);
    }
    
    /**
     * Calls getPostcodeInfo; queryByCode calls getIpInfo.
     */
    public final QueryInfo queryByName(String name) throws ApiException, IOException {
    	return api.getPostcodeInfo(name);
    }
    
    public final QueryInfo queryByCode(String name) throws ApiException, IOException {
    	return api.getIpInfo(name);
    }
    
    public final QueryInfo queryByNumber(String number) throws ApiException, IOException {
    	return api.getMobileInfo(number);
    }
    
    public final Group<MeetingInfo> listMeetings(int organizer, int id, int page) throws ApiException, IOException {
    	return api.getMeetingInfo(organizer, id, page);
    }
    
    public final Group<TaskInfo> listTasks(int uid, int fromId, int through) throws ApiException, IOException {
    	return api.getMeetingTasks(uid, fromId, through);
    }
    
    /**
     * Runs inviteCase.
     */
    public final String getSummary(int uid, int fromId, int page, String name, int mood, String title, String id) throws ApiException, IOException {
    	return api.inviteCase(uid, fromId, page, name, mood, title, id);
    }
    
    public final CaseInfo getCase(int uid, int fromId, int page) throws ApiException, IOException {
    	return api.getCaseInfo(uid, fromId, page);
    } 
    
    public final String getCaseText(int uid, int fromId, int page, int name) throws ApiException, IOException {
        return api.getTableInfo(uid, fromId, page, name);
    }
    
    /**
     * Calls checkForm.
     */
    public final ResultInfo closeCase(int uid, int fromId, int page) throws ApiException, IOException {
        return api.checkForm(uid, fromId, page);
    }
    
    /**
     * Returns the result of getRollback.
     */
    public final CaseInfo getCaseDetail(int uid, int fromId, int page) throws ApiException, IOException {
        return api.getRollback(uid, fromId, page);
    }

    /**
     * Runs remindProcess.
     */
    public final ResultInfo approveCase(int uid, int fromId, int page) throws ApiException, IOException {
        return api.remindProcess(uid, fromId, page);
    }
    
    /**
     * Runs revokeCase.
     */
    public final ResultInfo rejectCase(int uid, int fromId, int page) throws ApiException, IOException {
        return api.revokeCase(uid, fromId, page);
    }
    
    /**
     * Runs deleteCase.
     */
    public final ResultInfo returnCase(int uid, int fromId, int page) throws ApiException, IOException {
        return api.deleteCase(uid, fromId, page);
    }
    
    public final CaseFormInfo getCaseForm(int uid, int fromId, int page) throws ApiException, IOException {
        return api.getCaseSingleForm(uid, fromId, page);
    }
    
    public final Group<FaxInfo> listFaxes(int receiver, int uid, int signature, int id, String sender, String value) throws ApiException, IOException {
    	return api.getFaxReceiveList(receiver, uid, signature, id, sender, value);
    }
    
    public final Group<FaxInfo> listSentFaxes(int receiver, int uid, int signature, int id, String sender, String value) throws ApiException, IOException {
    	return api.getFaxSentList(receiver, uid, signature, id, sender, value);
    }
    
    /**
     * Sends a fax through sendFax and returns its status text.
     */
    public final String getFaxStatus(int receiver, int uid, String sender, String value, String type, String id) throws ApiException, IOException {
    	return api.sendFax(receiver, uid, sender, value, type, id);
    }
    
    /**
     * Reads from getFaxDetail.
     */
    public final Group<FaxInfo> listFaxesByStatus(int receiver, int uid, int signature, int id) throws ApiException, IOException {
    	return api.getFaxDetail(receiver, uid, signature, id);
    }
    
    /**
     * Runs addPhoneMeeting and returns its map as given.
     */
    public final Map<String, Object> getDetailMap(int uid, int fromId, String name, String value, String content) throws ApiException, IOException {
    	return api.addPhoneMeeting(uid, fromId, name, value, content);
    }
    
    public final Group<TelInfo> listTels(int organizer, int uid, String id, String type) throws ApiException, IOException {
    	return api.getMeetingState(organizer, uid, id, type);
    }
    
    public final ContactInfo getContact(int uid, int fromId) throws ApiException, IOException {
        return api.getBackupInfo(uid, fromId);
    }
    
    /**
     * Prints uid, fromId and content to standard output on every call, then runs deleteItem. name
     * is not printed.
     */
    public final ResultInfo sendMessage(int uid, int fromId, String name, String content) throws ApiException, IOException {
    	System.out.println("1=="+uid+"2=="+fromId+"3==="+content);
    	return api.deleteItem(uid, fromId, name, content);
    }
    
    public final Group<DutyInfo> listDuties(int uid, int fromId, String name, String content, int page) throws ApiException, IOException {
    	return api.getArrangements(uid, fromId, name, content, page);
    }
    
    public final Group<DutyUnitInfo> listDutyUnits(int uid, int fromId, String name, String content) throws ApiException, IOException {
    	return api.getArrangementsByUnit(uid, fromId, name, content);
    }
    
    public final Group<DutyInfo> listDutiesByRange(int uid, int fromId, String name, String content, String id, int type, int mood) throws ApiException, IOException {
    	return api.getAllArrangementsByUnit(uid, fromId, name, content, id, type, mood);
    }
    
    public final JSONArray getJsonList(int uid, int fromId, String name, String content) throws ApiException, IOException {
    	return api.getHolidayList(uid, fromId, name, content);
    }
    
    /**
     * Runs signDuty, which is not the deleteItem call that sendMessage makes.
     */
    public final ResultInfo deleteItem(int uid, int fromId, String name, String id) throws ApiException, IOException {
    	return api.signDuty(uid, fromId, name, id);
    }
    
    public final ResultInfo getResultByName(String name) throws ApiException, IOException {
    	return api.checkPhone(name);
    }
    
    public final String getStringValue(String name, String value) throws ApiException, IOException {
    	return api.getVerificationCode(name, value);
    }
    
    /**
     * The primitive int return means this wrapper never returns null.
     */
    public final int getIntValue(String name, String value, String id) throws ApiException, IOException {
    	return api.registerPhone(name, value, id);
    }
    
    /**
     * Returns the concrete ArrayList from searchEnterprise.
     */
    public final ArrayList<HashMap<String, String>> listMaps(int uid, String name) throws ApiException, IOException {
    	return api.searchEnterprise(uid, name);
    }
    
    public final boolean isAllowed(int uid, int fromId, String name) throws ApiException, IOException {
    	return api.postJoinInfo(uid, fromId, name);
    }
    
    public final Group<JoinMessageInfo> listJoinMessages(int uid, int fromId) throws ApiException, IOException {
    	return api.getJoinMessages(uid, fromId);
    }
    
    public final ResultInfo confirmItem(int uid, int fromId, String name, String id) throws ApiException, IOException {
    	return api.agreeJoin(uid, fromId, name, id);
    }
    
    public final ResultInfo cancelItem(int uid, int fromId, String name, String id) throws ApiException, IOException {
    	return api.refuseJoin(uid, fromId, name, id);
    }
    
    public final HashMap<String, String> getSessionMap() throws ApiException, IOException {
    	return api.getInstuityInfo();
    }
    
    public final ResultInfo checkLogin(String password, String mood, String name) throws ApiException, IOException {
    	return api.checkEnterprise(password, mood, name);
    }
    
    public final ResultInfo registerItem(int uid, String name, String content, String title) throws ApiException, IOException {
    	return api.createEnterprise(uid, name, content, title);
    }
    
    public final HashMap<String, String> getItemMap(int uid, int page, String name) throws ApiException, IOException {
    	return api.checkPhones(uid, page, name);
    }
    
    public final ResultInfo changeItem(int uid, int fromId, String name, String id, String user, String type) throws ApiException, IOException {
    	return api.helpJoin(uid, fromId, name, id, user, type);
    }
    
    public final Group<JoinMessageInfo> listJoinMessagesByType(int page) throws ApiException, IOException {
    	return api.getJoinMessagesByUser(page);
    }
    
    public final HashMap<String, String> getProfileMap(String name, int fromId, int uid, String value, String mood) throws ApiException, IOException {
    	return api.getEnterprisesQuestion(name, fromId, uid, value, mood);
    }
    
    public final ResultInfo submitProfile(String name, int fromId, int uid, String id, String value, String mood) throws ApiException, IOException {
    	return api.answerEnterpriseQuestion(name, fromId, uid, id, value, mood);
    }
    
    /**
     * Runs checkHasJoin.
     */
    public final ResultInfo removeItem(int uid, int fromId, String name) throws ApiException, IOException {
    	return api.checkHasJoin(uid, fromId, name);
    }
    
    public final ResultInfo markItem(int notice, int page, String content) throws ApiException, IOException {
    	return api.agreeJoinByMsg(notice, page, content);
    }
    
    public final ResultInfo unmarkItem(int notice, int page, String content) throws ApiException, IOException {
    	return api.refuseJoinByMsg(notice, page, content);
    }
    
    /**
     * Runs bindMobile.
     */
    public final ResultInfo getResultById(int uid) throws ApiException, IOException {
    	return api.bindMobile(uid);
    }
    
    /**
     * Runs setPassword with value.
     */
    public final ResultInfo getResultByKey(int uid, String value) throws ApiException, IOException {
    	return api.setPassword(uid, value);
    }
    
    public final String getReportText(int fromId, int uid, String signature, int mood, int id, String status) throws ApiException, IOException {
    	return api.getCustomerList(fromId, uid, signature, mood, id, status);
    }
    
    public final String getNote(int uid, int fromId, int page) throws ApiException, IOException {
    	return api.getNodes(uid, fromId, page);
    }
    
    public final String getNoteDetail(int uid, int fromId, int page) throws ApiException, IOException {
    	return api.getDepartmentRole(uid, fromId, page);
    }
    
    public final Group<MyFile> listFiles(int uid, int fromId) throws ApiException, IOException {
    	return api.getFileList(uid, fromId);
    }
    
    public final Group<MyFile> listFilesByName(int uid, int fromId, String name) throws ApiException, IOException {
    	return api.getFileListByName(uid, fromId, name);
    }
    
    /**
     * signature is a long, and all arguments keep their order for addHashCode.
     */
    public final String getLongText(int page, int fromId, String name, long signature, int mood, int id, String size) throws ApiException, IOException {
    	return api.addHashCode(page, fromId, name, signature, mood, id, size);
    }
    
    public final String getPairText(int page, int fromId, int type, String name, String id) throws ApiException, IOException {
    	return api.updateShortcut(page, fromId, type, name, id);
    }
    
    public final String getQText(int page, int uid, int size) throws ApiException, IOException {
    	return api.checkDownload(page, uid, size);
    }
    
    public final Group<MyFile> listFilesByFilter(int receiver, int page, String threshold, String size, String title, String user, String mood, String version, String id) throws ApiException, IOException {
    	return api.searchFile(receiver, page, threshold, size, title, user, mood, version, id);
    }
    
    public final String getFilterText(int signature, int fromId, String name, String size, String title, String type, String version, String id) throws ApiException, IOException {
    	return api.addException(signature, fromId, name, size, title, type, version, id);
    }
    
    public final String getKText(int uid, int page, String id) throws ApiException, IOException {
    	return api.getStockingShop(uid, page, id);
    }
    
    public final String getBText(int uid, int fromId, int page, String name) throws ApiException, IOException {
    	return api.getCheckPlan(uid, fromId, page, name);
    }
    
    public final String getDetailText(int page, int fromId, int uid, String manager, String id, String version, int size, int name) throws ApiException, IOException {
    	return api.addInventory(page, fromId, uid, manager, id, version, size, name);
    }
    
    public final String getLText(int type, int page, String identity) throws ApiException, IOException {
    	return api.getProductInfo(type, page, identity);
    }
    
    public final String getBDetail(int uid, int fromId, int page, int name, int size, String id) throws ApiException, IOException {
    	return api.getCheckHistory(uid, fromId, page, name, size, id);
    }
    
    public final String getCDetail(int uid, int fromId, int page, int name, int size, String id) throws ApiException, IOException {
    	// page moves to the last position, after id, for getModuleList. The other arguments keep
    	// their order.
    	return api.getModuleList(uid, fromId, name, size, id, page);
    }
    
    /**
     * Runs createDir.
     */
    public final String getStatusText(int uid, int fromId, int page, int name, int size, String id) throws ApiException, IOException {
    	return api.createDir(uid, fromId, page, name, size, id);
    }
    
    public final String getADetail(int uid, int fromId, int page, int name, String id) throws ApiException, IOException {
    	return api.getCheckDetail(uid, fromId, page, name, id);
    }
    
    public final CaseInfo getCaseByIds(int uid, int fromId, int page, int name, int size) throws ApiException, IOException {
    	return api.getModuleDetail(uid, fromId, page, name, size);
    }
    
    /**
     * All eleven arguments pass to uploadFile in the same order.
     */
    public final String getComplexText(int uid, int fromId, int page, int name, int size, String id, String value, String mood, String through, int type, int version) throws ApiException, IOException, JSONException {
    	return api.uploadFile(uid, fromId, page, name, size, id, value, mood, through, type, version);
    }
    
    public final String getTextById(int filesId, int uid) throws ApiException, IOException {
    	return api.getColleagueShare(filesId, uid);
    }
    
    public final String getPText(int page, int fromId, int type) throws ApiException, IOException {
    	return api.checkHashCode(page, fromId, type);
    }
    
    /**
     * Runs renameFile.
     */
    public final String getTextWithType(int uid, int fromId, int page, String size) throws ApiException, IOException {
    	return api.renameFile(uid, fromId, page, size);
    }
    
    /**
     * Runs deleteFile; filesId is passed as a String.
     */
    public final String getTextByKey(int uid, int fromId, String filesId) throws ApiException, IOException {
    	return api.deleteFile(uid, fromId, filesId);
    }
    
    public final String getEText(String username) throws ApiException, IOException {
    	return api.getVerifyCode(username);
    }
    
    /**
     * Runs changePasswordForPhone.
     */
    public final String getCText(String username, String password, String id) throws ApiException, IOException {
    	return api.changePasswordForPhone(username, password, id);
    }
    
    /**
     * Runs changePasswordForEmail.
     */
    public final String getFText(String email) throws ApiException, IOException {
    	return api.changePasswordForEmail(email);
    }
    
    public final String getMText(int uid, int fromId, String version) throws ApiException, IOException {
    	return api.getModuleTab(uid, fromId, version);
    }
    
    public final String getRText(int uid, int fromId, int page) throws ApiException, IOException {
    	return api.getModuleCreate(uid, fromId, page);
    }
    
    public final String getSText(int uid, int fromId, int page) throws ApiException, IOException {
    	return api.getFormProcess(uid, fromId, page);
    }
    
    /**
     * The pair list comes first here and in postFormParams, but last in postListParams, matching
     * each delegate.
     */
    public final ResultInfo postParams(List<NameValuePair> name, int uid, int fromId) throws ApiException, IOException {
    	return api.addCaseInfo(name, uid, fromId);
    }
    
    public final ResultInfo postFormParams(List<NameValuePair> name, int uid, int fromId) throws ApiException, IOException {
    	return api.handleCase(name, uid, fromId);
    }
    
    public final ResultInfo postListParams(int uid, int fromId, List<NameValuePair> name) throws ApiException, IOException {
    	return api.addWorkflowForm(uid, fromId, name);
    }
    
    public final Group<OfficialInfo> listOfficials(int minId, int type) throws ApiException, IOException {
    	return api.getOfficialAnnouncements(minId, type);
    }
    
    /**
     * Runs remindOfficialAnnouncement.
     */
    public final ResultInfo deleteByName(int type, int uid, String name) throws ApiException, IOException {
    	return api.remindOfficialAnnouncement(type, uid, name);
    }
    
    /**
     * Runs activateEmail; getByCode runs activatePhone.
     */
    public final ResultInfo getByName(String page) throws ApiException, IOException {
    	return api.activateEmail(page);
    }
    
    public final ResultInfo getByCode(String page) throws ApiException, IOException {
    	return api.activatePhone(page);
    }
    
    public final ResultInfo updateByKey(String stringPairs, String id) throws ApiException, IOException {
    	return api.checkPhoneKey(stringPairs, id);
    }
    
}
