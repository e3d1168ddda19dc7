/*
 * Builds a LotteryInfo from one JSON object. Title, url, key, modulecode and num are copied as
 * strings when present, and an optional items array becomes a list of ChildLotteryInfoItem
 * entries.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.LotteryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException {
		LotteryInfo instance = new LotteryInfo();
		if(json.has("title"))
			instance.setTitle(json.getString("title"));
		if(json.has("url"))
			instance.setPathUrl(json.getString("url"));
		if(json.has("key"))
			instance.setKey(json.getString("key"));
		if(json.has("modulecode"))
			instance.setModulecode(json.getString("modulecode"));
		if(json.has("num"))
			instance.setNum(json.getString("num"));
		List<LotteryInfo.ChildLotteryInfoItem> lotteryInfoItems = null;
		// The child list is set only when items exists. Each element must have both title and
		// content, or getString throws JSONException and the whole parse fails.
		if(json.has("items")) {
			lotteryInfoItems = new ArrayList<LotteryInfo.ChildLotteryInfoItem>();		
			JSONArray itemArray = json.getJSONArray("items");
			for(int i =0; i<itemArray.length();i++){
				JSONObject items=itemArray.getJSONObject(i);
			    lotteryInfoItems.add(new LotteryInfo.ChildLotteryInfoItem(items.getString("title"), items.getString("content")));
			}
			instance.setChildLotteryInfoItems(lotteryInfoItems);
		}
		return instance;
	}
}
