/*
 * Turns a case reply into a CaseInfo. parseObject hands the object to parseCase, which first looks
 * for an optional returncode. When ExplainServerInfoUtil reports success, the string under
 * "content" is parsed again and the fields are read from that inner object. Otherwise the outer
 * object is read. Each field is copied only when its key exists, and when several keys feed the
 * same setter, the later check wins.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.CaseInfo;
import cn.oa.android.api.types.CaseInfo.BackStep;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
        return parseCase(json);
    }

    private static CaseInfo parseCase(JSONObject json)
            throws JSONException {
        // The envelope step runs only when returncode is present; a reply without it is read
        // directly as the case object.
        if (json.has("returncode")) {
            int returncode = json.getInt("returncode");
            if(ExplainServerInfoUtil.isSuccess(returncode)){
                // data stays null when "content" is absent, and any exception from the parse below
                // is caught, which leaves json as the outer object.
                String data=null;
                if(json.has("content")){
                    data = json.getString("content");
                }
                try {
                    // Reassigning json makes every lookup below read the unwrapped content object
                    // rather than the envelope.
                    json = new JSONObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
               
            }else{
                try {
                    // The exception is thrown and caught in place, so only a stack trace is
                    // printed and parsing continues on the outer object.
                    throw  new ApiException("returncode",json.getString("returncode"));
                } catch (ApiException e) {
                    e.printStackTrace();
                }
               
            }
           
        }
        CaseInfo ci = new CaseInfo();
        if (json.has("content")) {
            // Here "content" is read as an array of back steps. Each element needs id, name and
            // username, or getString throws JSONException. Names are trimmed, so " Step 2 "
            // becomes "Step 2".
            JSONArray jsonArr = json.getJSONArray("content");
            int len = jsonArr.length();
            List<BackStep> tempRoleNameList = new ArrayList<BackStep>(len);
            for (int i = 0; i < len; i++) {
                JSONObject obj = jsonArr.getJSONObject(i);
                BackStep backStep = new BackStep();
                backStep.id = obj.getString("id");
                backStep.name = obj.getString("name").trim();
                backStep.username = obj.getString("username");
                tempRoleNameList.add(backStep);
            }
            ci.setBackSteps(tempRoleNameList);
        }
        if (json.has("approvers")) {
            ci.setApprovers(json.getString("approvers"));
        }
        // Both "id" and "caseid" set the case id, and "caseid" is checked later, so it overwrites:
        // id 5 with caseid 9 leaves 9.
        if (json.has("id")) {
            ci.setCaseid(json.getInt("id"));
        }
        if (json.has("formright")) {
            ci.setCanUpdate(json.getInt("formright"));
        }
        // "abstract" is stored here as absInfo and again further down as form_abstract, so both
        // setters receive the same text.
        if (json.has("abstract")) {
            ci.setAbsInfo(json.getString("abstract"));
        }
        if (json.has("hasinvite")) {
            ci.setHasInvited(json.getInt("hasinvite"));
        }
        if (json.has("caseid")) {
            ci.setCaseid(json.getInt("caseid"));
        }
        if (json.has("priority")) {
            ci.setPriority(json.getInt("priority"));
        }
        if (json.has("status")) {
            ci.setStatus(json.getInt("status"));
        }
        // "casename" is read after "name", so it replaces the title when both keys are present.
        if (json.has("name")) {
            ci.setCasetitle(json.getString("name"));
        }
        if (json.has("casename")) {
            ci.setCasetitle(json.getString("casename"));
        }
        if (json.has("createtime")) {
            ci.setCreatetime(json.getString("createtime"));
        }
        if (json.has("form")) {
            ci.setForm(json.getString("form"));
        }
        if (json.has("processid")) {
            ci.setProcessid(json.getInt("processid"));
        }
        if (json.has("mode")) {
            ci.setMode(json.getInt("mode"));
        }
        if (json.has("creator")) {
            ci.setCreator(json.getString("creator"));
        }
        if (json.has("creatorid")) {
            ci.setCreatorid(json.getInt("creatorid"));
        }
        if (json.has("detail")) {
            ci.setDetail(json.getString("detail"));
        }
        if (json.has("process")) {
            ci.setProcess(json.getString("process"));
        }
        if (json.has("approvaled")) {
            ci.setRepeatApproved(json.getInt("approvaled"));
        }
        if (json.has("canopt")) {
            ci.setCanopt(json.getInt("canopt"));
        }
        if (json.has("agree_member")) {
            ci.setAgree_member(json.getInt("agree_member"));
        }
        if (json.has("reject_member")) {
            ci.setReject_member(json.getInt("reject_member"));
        }
        if (json.has("currstep")) {
            ci.setCurrstep(json.getInt("currstep"));
        }
        if (json.has("freestep")) {
            ci.setFreeStep(json.getString("freestep"));
        }
        if (json.has("newtime")) {
            ci.setNewTime(json.getLong("newtime"));
        }
        if (json.has("curuser")) {
            // Reads through JSONUtils.getString with "" as the fallback, unlike the plain
            // json.getString calls around it.
            ci.setCuruser(JSONUtils.getString(json, "curuser", ""));
        }
        if (json.has("steptype")) {
            ci.setSteptype(json.getString("steptype"));
        }
        if (json.has("count")) {
            ci.setCount(json.getInt("count"));
        }
        if (json.has("nowtime")) {
            ci.setNowtime(json.getString("nowtime"));
        }
        if (json.has("abstract")) {
            ci.setForm_abstract(json.getString("abstract"));
        }
        if (json.has("firstcomment")) {
            ci.setFirstcomment(json.getString("firstcomment"));
        }
        if (json.has("commentcount")) {
            ci.setCommentcount(json.getInt("commentcount"));
        }

        if (json.has("applicantdata")) {
            ci.setApplicantdata(json.getString("applicantdata"));
        }
        if (json.has("applicantdata_name")) {
            // applicantdata_name must be a JSON object; the department and position come from its
            // optional dname and pname keys.
            JSONObject obj = json.getJSONObject("applicantdata_name");
            if (obj.has("dname")) {
                ci.setApplicantDepartment(obj.getString("dname"));
            }
            if (obj.has("pname")) {
                ci.setApplicantPosition(obj.getString("pname"));
            }
        }
        if (json.has("formid")) {
            // formid is read as a string and converted with Integer.valueOf, so a non-numeric
            // value throws NumberFormatException rather than JSONException.
            ci.setFormid(Integer.valueOf(json.getString("formid")));
        }
        if (json.has("isinvite")) {
            ci.setIsInvite(json.getInt("isinvite"));
        }
        // "rollback" uses the same element layout as "content" above and calls setBackSteps again,
        // so when both keys exist the rollback list replaces the content list.
        if (json.has("rollback")) {
            JSONArray jsonArr = json.getJSONArray("rollback");
            int len = jsonArr.length();
            List<BackStep> tempRoleNameList = new ArrayList<BackStep>(len);
            for (int i = 0; i < len; i++) {
                JSONObject obj = jsonArr.getJSONObject(i);
                BackStep backStep = new BackStep();
                backStep.id = obj.getString("id");
                backStep.name = obj.getString("name").trim();
                backStep.username = obj.getString("username");
                tempRoleNameList.add(backStep);
            }
            ci.setBackSteps(tempRoleNameList);
        }
        return ci;
    }

}
