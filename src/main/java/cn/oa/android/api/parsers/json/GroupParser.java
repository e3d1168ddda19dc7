/*
 * Parses a list reply into a Group, using the item parser given to the constructor for each
 * element. parseGroup walks every top-level key. type, total, nowtime and returncode become group
 * metadata, arrays are expanded through addItems, plain strings and integers are ignored, and a
 * "content" object is treated as a one-element array. Nested arrays become single entries through
 * the item parser's own parseArray.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.Group;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息组的解析
 * 
 */
public class GroupParser extends AbstractParser {

    /**
     * The item parser applied to each array element; it decides the concrete type of every entry
     * in the group.
     */
    private Parser<? extends ApiDataType> parser;

    @Override

    public final ApiDataType parseObject(JSONObject json) throws JSONException {

        return parseGroup(json) ;
    }
    
    public GroupParser(Parser<? extends ApiDataType> parser){
        this.parser=parser;
    }

    public final Group<ApiDataType> parseGroup(JSONObject json) throws JSONException {
        Group<ApiDataType> group = new Group<ApiDataType>() ;
        Iterator<String> it=json.keys();
        while(it.hasNext()){
            String temp=it.next();
            if(temp.equals("type")){
                    group.setType(json.getString(temp));
                    continue;
            }
            if("total".equals(temp)){
                int total=json.getInt("total");
                // A total of 0 is stored as -1, while other totals pass through unchanged: total
                // 12 gives a message count of 12.
                if(total==0){
                    total=-1;
                }
                group.setMsgCount(total);
                continue;
            }
            if("nowtime".equals(temp)){
                group.setNowTime(json.getString("nowtime"));
                continue;
            }    
             if("returncode".equals(temp)){
                group.setReturnCode(json.getInt("returncode"));
                continue;
            }
            
            
            // Every other key is dispatched on the type of its value; the key name matters only
            // for "content".
            Object value=json.get(temp);
            if(value instanceof JSONArray){
                addItems(group,(JSONArray)value);
            }
            else if(value instanceof String || value instanceof Integer){
                continue;
            }else if("content".equals(temp) && value instanceof JSONObject){
                // A single content object is wrapped in brackets to form a one-element array, so
                // {"id":1} becomes [{"id":1}] and is parsed like any other array.
                String jsonStr="["+json.get(temp).toString()+"]";
                JSONArray array=new JSONArray(jsonStr);
               group.addAll(parseArray(array));
            }else{
                // Any other value, such as a boolean, a double or an object under a key other than
                // "content", aborts the whole parse.
                throw new JSONException("数据解析失败!");
            }

        }

        return  group ;
    }

    @Override
    public final Group parseArray(JSONArray array)  throws JSONException{
        Group<ApiDataType> group = new Group<ApiDataType>() ;
        addItems(group,array);
        return group ;
    }
    
    private void addItems(Group group,JSONArray array) throws JSONException{
         final int length= array.length() ;

         for (int i=0; i<length; ++i) {
        	 Object o=array.get(i);
             // An element that is itself an array goes to the item parser's parseArray and is
             // added as one entry. Any other element is cast to JSONObject, so a primitive element
             // throws ClassCastException.
             if(o instanceof JSONArray) {  //[[{},{}]]
                 ApiDataType itemArray=parser.parseArray((JSONArray)o);
                  group.add(itemArray) ;
             }else{  // [{}]
                 ApiDataType item = parser.parseObject((JSONObject) o);
                  group.add(item) ;
             }
             
         }
    }

}
