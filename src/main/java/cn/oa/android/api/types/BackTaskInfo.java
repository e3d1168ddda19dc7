/*
 * Mutable state for one background task: its type, request parameters, title, progress ratio,
 * retry count, status, error message and attachment size, plus an optional
 * TaskManager$TaskCallBack. Two setters do more than store. setStatus forwards each new status to
 * the callback, and setAttSize also marks the task as having an attachment and caches a formatted
 * size string. Either constructor may be used; the no-argument one leaves type at 0, which matches
 * neither type constant.
 */
package cn.oa.android.api.types;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.oa.android.app.background.TaskManager$TaskCallBack;
import cn.oa.android.util.FileUtils;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * Suppresses the Android lint check for Parcelable classes that lack a CREATOR field; this class
 * declares none.
 */
@SuppressLint("ParcelCreator")
public class BackTaskInfo implements Parcelable, ApiDataType {

    /**
     * Values meant for the type field; nothing in this class checks that type is one of them.
     */
    public static final int CREATENEW = 2; // 创建新群组任务
    public static final int COLLEAGUE = 1; // 创建同事群组
    private int type; // 任务类型
    private int taskType;
    private String id;
    private int nowRatio;
    private boolean tempPause;
    private String title;
    private String errorMsg;
    private boolean hasAtt;
    private long attSize;
    private int updateId;
    private String attSizeFormat;
    private AjaxParams ajaxParmas;
    private TaskManager$TaskCallBack callBack;

    private List<Map<String, String>> listItem;// 创建同事群时用于显示

    private int status;
    private int tryCount;
    private boolean isSucess;

    private int enterNo;
    private String userApi;

    public boolean isTempPause() {
        return tempPause;
    }

    public void setTempPause(boolean tempPause) {
        this.tempPause = tempPause;
    }

    public int getUpdateId() {
        return updateId;
    }

    public void setUpdateId(int updateId) {
        this.updateId = updateId;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getEnterNo() {
        return enterNo;
    }

    public void setEnterNo(int enterNo) {
        this.enterNo = enterNo;
    }

    public String getUserApi() {
        return userApi;
    }

    public void setUserApi(String userApi) {
        this.userApi = userApi;
    }

    public int getNowRatio() {
        return nowRatio;
    }

    public void setNowRatio(int nowRatio) {
        this.nowRatio = nowRatio;
    }

    public boolean isHasAtt() {
        return hasAtt;
    }

    public void setHasAtt(boolean hasAtt) {
        this.hasAtt = hasAtt;
    }

    /**
     * The primitive field is boxed into a Long here, so the result is never null.
     */
    public Long getAttSize() {
        return attSize;
    }

    public void setAttSize(long attSize) {
        this.attSize = attSize;
        // Only a positive size sets hasAtt; a size of 0 or below leaves hasAtt as it was, so an
        // earlier true is not cleared by a later zero.
        if (attSize > 0) {
            this.setHasAtt(true);
        }
        // Recomputed on each call, so getSizeFormat stays in step with attSize; before the first
        // call getSizeFormat returns null.
        this.attSizeFormat = FileUtils.FormetFileSize(attSize);
    }

    public String getSizeFormat() {
        return this.attSizeFormat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // The field is stored before the callback runs, so a callback that reads getStatus sees
        // the new value; the call runs synchronously on the setter's thread, and with no callback
        // set the change goes unreported.
        this.status = status;
        if (callBack != null) {
            callBack.onStatusChanged(status);
        }
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TaskManager$TaskCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(TaskManager$TaskCallBack callBack) {
        this.callBack = callBack;
    }

    public List<Map<String, String>> getListItem() {
        return listItem;
    }

    public void setListItem(List<Map<String, String>> listItem) {
        this.listItem = listItem;
    }

    public BackTaskInfo(int type, AjaxParams ajaxParmas, String title) {
        super();
        this.type = type;
        this.ajaxParmas = ajaxParmas;
        this.title = title;
    }

    public BackTaskInfo() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSucess() {
        return isSucess;
    }

    public void setSucess(boolean isSucess) {
        this.isSucess = isSucess;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AjaxParams getAjaxParmas() {
        return ajaxParmas;
    }

    public void setAjaxParmas(AjaxParams ajaxParmas) {
        this.ajaxParmas = ajaxParmas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
