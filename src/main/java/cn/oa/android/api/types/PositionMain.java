/*
 * Maps a JSON response onto Java objects through Gson: a result code, a server time and a list of
 * Position records. Each @SerializedName binds a lowercase JSON key to a camelCase field, and the
 * inner Position class does the same for each record. Getters and setters only read or write the
 * fields.
 */
package cn.oa.android.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PositionMain {

    /**
     * Gson matches the JSON key returncode here; without the annotation it would look for a key
     * named resultCode.
     */
    @SerializedName(value = "returncode")
    private int resultCode;

    /**
     * No annotation, so the JSON key must be exactly contents; if the key is absent Gson leaves
     * this null, so getContents can return null.
     */
    private List<Position> contents;

    /**
     * Stored as a long; a missing key leaves it at 0.
     */
    @SerializedName(value = "nowtime")
    private long nowTime;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<Position> getContents() {
        return contents;
    }

    public void setContents(List<Position> contents) {
        this.contents = contents;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    /**
     * One entry of contents; since the class is not static, each instance belongs to an enclosing
     * PositionMain, and code outside it must create one as outer.new Position().
     */
    public class Position {

        @SerializedName(value = "positionid")
        private int positionID;

        @SerializedName(value = "enterpriseno")
        private int enterpriseNo;

        @SerializedName(value = "positionname")
        private String positionName;

        @SerializedName(value = "departmentid")
        private int departmentID;

        @SerializedName(value = "departmentname")
        private String departmentName;

        /**
         * parentid, isroot and deep are kept as the ints received; no link to other Position
         * objects is built from them here.
         */
        @SerializedName(value = "parentid")
        private int parentID;

        @SerializedName(value = "isroot")
        private int isRoot;

        @SerializedName(value = "remark")
        private String remark;

        @SerializedName(value = "status")
        private int status;

        /**
         * Timestamps in this class are strings, while the outer nowTime is a long, so comparing
         * them needs both in one form first.
         */
        @SerializedName(value = "createtime")
        private String createTime;

        @SerializedName(value = "displayorder")
        private int displayOrder;

        /**
         * childrens arrives as one string, not a list of Position, so any structure inside it must
         * be parsed by the caller.
         */
        @SerializedName(value = "childrens")
        private String childrens;

        @SerializedName(value = "deep")
        private int deep;

        @SerializedName(value = "updatetime")
        private String updateTime;

        public int getPositionID() {
            return positionID;
        }

        public void setPositionID(int positionID) {
            this.positionID = positionID;
        }

        public int getEnterpriseNo() {
            return enterpriseNo;
        }

        public void setEnterpriseNo(int enterpriseNo) {
            this.enterpriseNo = enterpriseNo;
        }

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }

        public int getDepartmentID() {
            return departmentID;
        }

        public void setDepartmentID(int departmentID) {
            this.departmentID = departmentID;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public int getParentID() {
            return parentID;
        }

        public void setParentID(int parentID) {
            this.parentID = parentID;
        }

        public int getIsRoot() {
            return isRoot;
        }

        public void setIsRoot(int isRoot) {
            this.isRoot = isRoot;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            this.displayOrder = displayOrder;
        }

        public String getChildrens() {
            return childrens;
        }

        public void setChildrens(String childrens) {
            this.childrens = childrens;
        }

        public int getDeep() {
            return deep;
        }

        public void setDeep(int deep) {
            this.deep = deep;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }// Position
}
