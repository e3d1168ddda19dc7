/*
 * Gson fills contents from a JSON array of objects whose departmentid and name keys are mapped by
 * @SerializedName. With no setters, values arrive only through Gson's reflection; a missing array
 * leaves contents null, and a missing id leaves 0.
 */
package cn.oa.android.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for a department list response, as PositionMain is for positions.
 */
public class DepartmentMain {

    private List<Department> contents;

    public List<Department> getContents() {
        return contents;
    }

    public static class Department {

        @SerializedName(value = "departmentid")
        private int departmentID;

        @SerializedName(value = "name")
        private String name;

        public int getDepartmentID() {
            return departmentID;
        }

        public String getName() {
            return name;
        }
    }
}
