/*
 * Builds a JoinMessageInfo from a join-request message, copying each field only when its key
 * exists.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.JoinMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入申请消息解析
 * 
 */
public class JoinMessageParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
       JoinMessageInfo joinMessage=new JoinMessageInfo();
       if(json.has("name")){
           joinMessage.setName(json.getString("name"));
       }
       if(json.has("applayuserno")){
           joinMessage.setApplayuserno(json.getString("applayuserno"));
       } 
       if(json.has("title")){
           joinMessage.setTitle(json.getString("title"));
       }
       if(json.has("body")){
           // body holds JSON text that is parsed a second time, and its contentinfo becomes the
           // content; when that key is absent, the content is set to "". A body that is not valid
           // JSON makes the constructor throw JSONException, which ends the parse.
           String content=json.getString("body");
           JSONObject obj=new JSONObject(content);
           if(obj.has("contentinfo"))
           joinMessage.setContent(obj.getString("contentinfo"));
           else{
        	   joinMessage.setContent("");
           }
       }
       if(json.has("createtime")){
           joinMessage.setCreatetime(json.getString("createtime"));
       }
       if(json.has("msgid")){
           joinMessage.setMsgid(json.getString("msgid"));
       }
       if(json.has("enterpriseno")){
           // enterpriseno is read as an int here, while DepartmentParser keeps the same key as a
           // string.
           joinMessage.setEnterpriseno(json.getInt("enterpriseno"));
       }
       return joinMessage;
    }
}
