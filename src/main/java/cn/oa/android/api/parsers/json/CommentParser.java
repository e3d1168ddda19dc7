/*
 * Maps one comment JSON object onto a CommentInfo through its setters. parseObject delegates to
 * the public static parse, so the same mapping is available without a parser instance. Every key
 * is optional, and an absent key leaves its field unset.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.CommentInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论解析
 */
public class CommentParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {

        return parse(json) ;
    }


    public static CommentInfo parse(JSONObject json) throws JSONException {
        CommentInfo commentInfo = new CommentInfo();
        // userno, childreplycount, replyid and type are read with getInt, so a value that cannot
        // be read as a number throws JSONException.
        if (json.has("userno")) {
        	commentInfo.setUserno(json.getInt("userno"));
        }
        if (json.has("username")) {
        	commentInfo.setUsername(json.getString("username"));
        }
        if (json.has("childreplycount")) {
        	commentInfo.setChildReplyCount(json.getInt("childreplycount"));
        }
        if (json.has("replyid")) {
        	commentInfo.setReplyid(json.getInt("replyid"));
        }
         // "data" and "content" are stored separately, and both are kept as raw strings.
         if (json.has("data")) {
             commentInfo.setData(json.getString("data"));
         }
        if (json.has("content")) {
            commentInfo.setContent(json.getString("content"));
        }
        
        if (json.has("createdate")) {
            commentInfo.setCreatedate(json.getString("createdate"));
        }
        
        if (json.has("attachments")) {
        	commentInfo.setAttachments(json.getString("attachments"));
        }
        if (json.has("type")) {
        	commentInfo.setType(json.getInt("type"));
        }
        
        return commentInfo;
    }
}
