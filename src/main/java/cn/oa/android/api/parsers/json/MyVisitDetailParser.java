/*
 * Parses a visit-detail response whose payload arrives as JSON text in the content field. It reads
 * returncode and passes it to ExplainServerInfoUtil.isSuccess, then re-parses content into its own
 * JSONObject and fills a MyVisit from that object. Fields are filled only when themename exists;
 * otherwise an empty MyVisit is returned.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.MyVisit;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVisitDetailParser extends AbstractParser {
	@Override
	public final ApiDataType parseObject(final JSONObject jsondata) throws JSONException{

		int returncode = jsondata.getInt("returncode");
		ExplainServerInfoUtil.isSuccess(returncode);
		
		// content must be a string holding JSON text; new JSONObject throws JSONException if that
		// text is not valid JSON.
		String content = jsondata.getString("content");
		
		JSONObject json = new JSONObject(content);
	

		MyVisit instance = new MyVisit();
		// Inside this block most keys are read without a has check, so an object that has
		// themename but lacks, for example, profileid or comment_count fails with JSONException.
		// Only userno, visittypeid, unmarkinguser and remarkuserName are guarded.
		if (json.has("themename")) {
			instance.setWaiterid(json.getString("waitername"));
			instance.setCustomerid(json.getString("profileid"));
			
			if (json.has("userno")) {
				instance.setUserno(json.getInt("userno"));
			}
			
			instance.setVisitTypeInfo(json.getString("visittype"));
			if (json.has("visittypeid")) {
				instance.setVisitTypeid(json.getString("visittypeid"));
			}
			instance.setRespection_name_info(json.getString("reception_user"));
			instance.setCreateTime(json.getString("createtime"));
			instance.setStartTimeInfo(json.getString("starttime"));
			instance.setEndTimeInfo(json.getString("endtime"));
			
			instance.setThemename(json.getString("themename"));
			instance.setLocationInfo(json.getString("location_address"));
			instance.setLocation_point(json.getString("location_point"));
			instance.setDescription(json.getString("description"));
			
			instance.setRemarkerid(json.getString("remarkuser"));
			instance.setAtts(json.getString("annex"));
			instance.setComment(json.getString("comment"));// 点评内容
			instance.setComment_count(json.getInt("comment_count"));//点评数
			
			instance.setIsRemarkerIds(json.getString("markinguser"));
			// 未点评id数组
			if(json.has("unmarkinguser")){
				instance.setUnRemarkerIds(json.getString("unmarkinguser"));
			}
			// 发消息人名字
			if(json.has("remarkuserName")){
				instance.setRemarkerName(json.getString("remarkuserName"));
				System.out.println("json.getString(remarkuserName) = "+json.getString("remarkuserName"));
				
			}
			
			instance.setFormdata(json.getString("formdata"));
			
			//修改回访权限
			instance.updatePermission = JSONUtils.getInt(json, "visit_update", 0);
		}
		return instance;
	}

}
