/*
 * Looks up a mobile number's home area. The base query screen supplies the input and the
 * threading; this class adds the phone keyboard, the getMobileInfo call and a five-line result
 * text.
 */
package cn.oa.android.app.query;

import android.text.InputType;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.types.QueryInfo;

/**
 * 来电归属地：输入手机号码后查询
 */
public class CallerlocActivity extends QueryLookupActivity {

	public CallerlocActivity() {
		super("来电归属地", "请输入手机号码", InputType.TYPE_CLASS_PHONE);
	}

	@Override
	QueryInfo query(ApiClient client, String text) throws Exception {
		return client.getMobileInfo(text);
	}

	@Override
	String describe(QueryInfo info) {
		return "号码：" + info.getNumber() + "\n号段：" + info.getNumberrange() + "\n归属地：" + info.getPlace()
				+ "\n卡类型：" + info.getPhonetype() + "\n区号：" + info.getAreacode();
	}
}
