/*
 * Maps one file JSON object to a MyFile. name, size, modifydate and realpath are required and
 * throw JSONException if missing, while the ids, share data and filepath are optional.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.MyFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MyfileParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException {
		MyFile myfileInfo = new MyFile();
		if(json.has("documentid")){
			myfileInfo.id = json.getInt("documentid");
		}
		if(json.has("shortcutid")){
			myfileInfo.shortId = json.getInt("shortcutid");
		}
		// With filetype present, isSc is true, type becomes filetype + 2 (filetype 1 gives 3), and
		// the JSON type goes to dirNo. Without filetype, type is copied directly and a value of 3
		// is remapped to 4.
		if(json.has("filetype")){
			myfileInfo.type = json.getInt("filetype") + 2;
			myfileInfo.dirNo = json.getInt("type");
			myfileInfo.isSc = true;
		}else{
			myfileInfo.isSc = false;
			myfileInfo.type = json.getInt("type");
			if(myfileInfo.type == 3){
				myfileInfo.type = 4;
			}
		}
		myfileInfo.name = json.getString("name");
		myfileInfo.size = json.getInt("size");
		if(json.has("isshare")){
			myfileInfo.isShare = json.getInt("isshare");
		}
		if(json.has("parentid")){
			myfileInfo.parentId = json.getInt("parentid");
		}
		if(json.has("userno")){
			myfileInfo.shareUser = json.getString("userno");
		}
		
		myfileInfo.modifydate = json.getString("modifydate");
		
		myfileInfo.path = json.getString("realpath");
		if (json.has("filepath")) {
			myfileInfo.realPath = json.getString("filepath");
		}
		return myfileInfo;
	}


}
