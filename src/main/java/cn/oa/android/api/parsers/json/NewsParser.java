/*
 * Builds a NewsInfo from one JSON news object by copying each key that is present into its setter
 * or public field. Absent keys leave the object's defaults untouched. A value of the wrong type
 * makes the org.json getter throw JSONException, which escapes parseObject, so no partial item is
 * returned.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.NewsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject obj) throws JSONException {
		NewsInfo item = new NewsInfo();
		if (obj.has("title"))				item.setTitle( obj.getString("title") );
		if (obj.has("newsid"))				item.setNewsid( obj.getInt("newsid") );
		if (obj.has("publishdate"))			item.setPublishdate( obj.getString("publishdate"));
		if (obj.has("userno"))				item.setUserno( obj.getInt("userno"));
		if (obj.has("username"))			item.setUsername( obj.getString("username"));
		if (obj.has("content"))				item.setContent( obj.getString("content"));
		if (obj.has("readusers"))			item.setReadusers( obj.getString("readusers"));
		if (obj.has("attachmentids"))		item.setAttachments( obj.getString("attachmentids"));
		if (obj.has("is_read"))				item.setIs_read( obj.getBoolean("is_read") );
		if (obj.has("receiptusers"))		item.setReceiptusers( obj.getString("receiptusers"));
		if (obj.has("count"))				item.setCount( obj.getInt("count"));
		if (obj.has("firstcomment"))		item.setFirstcomment( obj.getString("firstcomment"));
		if (obj.has("commentcount"))		item.setCommentcount( obj.getString("commentcount"));
		if (obj.has("nowtime"))				item.setNowtime( obj.getString("nowtime"));
		if (obj.has("istop"))				item.setIstop( obj.getInt("istop"));
		// Only the integer 1 enables commenting; 0, 2 or any other number gives false.
		if (obj.has("cancomment"))			item.setCancomment( obj.getInt("cancomment")==1?true:false );
		if (obj.has("prior_users"))			item.setPrior_users( obj.getString("prior_users") );//优先用户
		// Stored as the raw integer, not turned into a boolean the way cancomment is below.
		if (obj.has("displayreceiptusers"))	item.isShowUsers = obj.getInt("displayreceiptusers");
		// The test is inverted: showComment is false only when publicallreviews is exactly 1015
		// and true for every other integer, so 0 and 1 both give true.
		if (obj.has("publicallreviews"))	item.showComment = obj.getInt("publicallreviews")==1015 ? false : true;
		if (obj.has("unreadusers"))			item.setUnreadusers( obj.getString("unreadusers") );
		if (obj.has("canview"))				item.canview = obj.getBoolean("canview");
		if (obj.has("newscategoryid"))		item.newscategoryid = obj.getString("newscategoryid");
		if (obj.has("newscategoryname"))	item.newscategoryname = obj.getString("newscategoryname");
		
		return item;
	}
}
