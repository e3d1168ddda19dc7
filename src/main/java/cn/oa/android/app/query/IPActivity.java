/*
 * Looks up where an IP address is located. The base query screen handles input and threading; this
 * class adds the getIpInfo call and a six-line result listing country, area, region, city and
 * carrier.
 */
package cn.oa.android.app.query;

import android.text.InputType;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.types.QueryInfo;

/**
 * IP地址查询：输入IP地址后查询
 */
public class IPActivity extends QueryLookupActivity {

	public IPActivity() {
		super("IP地址查询", "请输入IP地址", InputType.TYPE_CLASS_TEXT);
	}

	@Override
	QueryInfo query(ApiClient client, String text) throws Exception {
		return client.getIpInfo(text);
	}

	@Override
	String describe(QueryInfo info) {
		return "IP：" + info.getIp() + "\n国家：" + info.getIp_country() + "\n地区：" + info.getIp_area()
				+ "\n省份：" + info.getIp_region() + "\n城市：" + info.getIp_city() + "\n运营商：" + info.getIp_isp();
	}
}
