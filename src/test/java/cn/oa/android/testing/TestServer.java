package cn.oa.android.testing;

/**
 * Starts the company-server stand-in (cn.oa.stub.server.OaServer) once per JVM on a free port and sets the system
 * property oa.server to it, which points the app's fixed hosts there. The seeded accounts are those of
 * stubs/cn/oa/stub/server/data.json.
 */
public final class TestServer {
	/** Every seeded account's password. */
	public static final String PASSWORD = "123456";
	/** 张三, user 1, super administrator of ENTERPRISE. */
	public static final String ZHANGSAN = "zhangsan";
	public static final int ZHANGSAN_NO = 1;
	/** 李四, user 2, plain member of ENTERPRISE: receives what 张三 sends. */
	public static final String LISI = "lisi";
	public static final int LISI_NO = 2;
	/** 王五, user 3, member of ENTERPRISE and SECOND_ENTERPRISE: logs in through the enterprise choice. */
	public static final String WANGWU = "wangwu";
	public static final int WANGWU_NO = 3;
	/** 东方示例科技有限公司: all modules. */
	public static final int ENTERPRISE = 1001;
	/** 南山示例贸易有限公司: a few modules, official announcements, a newer client release. */
	public static final int SECOND_ENTERPRISE = 1002;

	private static String url;

	private TestServer() {
	}

	/** Starts the server if it isn't running; returns its URL, e.g. "http://127.0.0.1:40123/". */
	public static synchronized String start() {
		if (url == null) {
			try {
				// The JVM's own class loader, not Robolectric's sandbox one, holds the one server of this JVM.
				Class<?> server;
				try {
					server = ClassLoader.getSystemClassLoader().loadClass("cn.oa.stub.server.OaServer");
				} catch (ClassNotFoundException e) {
					server = TestServer.class.getClassLoader().loadClass("cn.oa.stub.server.OaServer");
				}
				url = (String) server.getMethod("startShared").invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("the server stand-in did not start", e);
			}
		}
		return url;
	}

	public static int port() {
		String u = start();
		return Integer.parseInt(u.substring(u.lastIndexOf(':') + 1, u.length() - 1));
	}
}
