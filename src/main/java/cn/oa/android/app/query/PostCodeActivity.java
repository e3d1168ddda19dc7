/*
 * Looks up a place's postcode. The base screen handles input and threading; this class calls
 * getPostcodeInfo and shows the place, postcode and area code.
 */
package cn.oa.android.app.query;

import android.text.InputType;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.types.QueryInfo;

/**
 * 邮编查询：输入地名后查询
 */
public class PostCodeActivity extends QueryLookupActivity {

	public PostCodeActivity() {
		super("邮编查询", "请输入地名", InputType.TYPE_CLASS_TEXT);
	}

	@Override
	QueryInfo query(ApiClient client, String text) throws Exception {
		return client.getPostcodeInfo(text);
	}

	@Override
	String describe(QueryInfo info) {
		return "地名：" + info.getPlace() + "\n邮编：" + info.getPostcode() + "\n区号：" + info.getAreacode();
	}
}
