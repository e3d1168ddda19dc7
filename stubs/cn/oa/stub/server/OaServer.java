// Company OA server stand-in: answers the app's requests on 127.0.0.1 from in-memory storage seeded from data.json.
package cn.oa.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class OaServer {

	/** Request path → the module answering it. A part adds its module here with one line. */
	private static Map<String, Module> modules() {
		Map<String, Module> m = new HashMap<>();
		m.put("/v1/api/user/login", new UserLogin());
		m.put("/v1/api/user/upgrade", new UserUpgrade());
		m.put("/v1/api/user/register_ajax", new RegisterAjax());
		m.put("/v1/api/newscontent", new NewsContent());
		m.put("/v2/api/com/msg_ajax", new MsgAjax());
		m.put("/v2/api/com/sys_ajax", new SysAjax());
		m.put("/v2/api/com/pms_ajax", new PmsAjax());
		m.put("/v2/api/com/comment_ajax", new CommentAjax());
		m.put("/v2/api/com/activity_ajax", new ActivityAjax());
		m.put("/v2/api/com/fax_ajax", new FaxAjax());
		m.put("/v2/api/com/account_ajax", new AccountAjax());
		m.put("/v2/api/com/official_ajax", new OfficialAjax());
		m.put("/v2/api/com/plan_ajax", new PlanAjax("plan"));
		m.put("/v2/api/com/report_ajax", new PlanAjax("report"));
		m.put("/v2/api/com/project_ajax", new ProjectAjax());
		m.put("/v2/api/com/schedule_ajax", new ScheduleAjax());
		m.put("/v2/api/com/file_ajax", new FileAjax());
		m.put("/v2/api/com/meeting_ajax", new MeetingAjax());
		m.put("/v2/api/com/visit_ajax", new VisitAjax());
		m.put("/v2/api/com/customer_ajax", new CustomerAjax());
		m.put("/sdupload", new SdUpload());
		m.put("/upload", new Upload());
		m.put("/v2/api/com/sms_ajax", new SmsAjax());
		m.put("/v2/api/com/uploadbackup", new ContactBackup());
		m.put("/v2/api/com/workattend_ajax", new WorkattendAjax());
		m.put("/v2/api/com/process_ajax", new ProcessAjax());
		m.put("/v2/api/com/duty_ajax", new DutyAjax());
		m.put("/v1/api/user/update_user", new UserUpdate());
		m.put("/v2/api/com/news_ajax", new NewsAjax());
		m.put("/v2/api/com/inventory_ajax", new InventoryAjax());
		m.put("/v1/api/query", new QueryService());
		m.put("/data/", new WeatherService());
		return m;
	}

	private static OaServer shared;

	private final Map<String, Module> modules = modules();
	private final Store store;
	private final HttpServer server;
	/** The server's address, e.g. "http://127.0.0.1:18080/": the enterprises' api URL. */
	public final String url;

	/** Starts a server on 127.0.0.1 at the port (0: a free one). */
	public OaServer(int port) throws IOException {
		store = Store.load();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool()); // a request left half sent holds up only itself
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** One server per JVM on a free port; the system property oa.server points the app at it. Returns its URL. */
	public static synchronized String startShared() throws IOException {
		if (shared == null) {
			shared = new OaServer(0);
			System.setProperty("oa.server", shared.url.substring(0, shared.url.length() - 1));
		}
		return shared.url;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Module module = modules.containsKey(path) ? modules.get(path) : modules.get(path.substring(0, path.lastIndexOf('/') + 1));
			if (path.startsWith("/files/")) {
				body = store.files.get(path.substring("/files/".length()));
				type = "application/octet-stream";
				if (body == null) {
					status = 404;
					body = new byte[0];
				}
			} else if (module == null) {
				System.err.println("OaServer: no module for " + path);
				status = 404;
				body = Module.error(1002, "未知的请求: " + path).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				Request request = new Request(exchange, store, url);
				JsonObject reply;
				synchronized (store) {
					reply = module.answer(request);
				}
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
				if (reply.has("file")) { // a reply naming a stored file serves its bytes
					body = store.files.getOrDefault(reply.get("file").getAsString(), new byte[0]);
					type = "application/octet-stream";
					status = body.length == 0 ? 404 : 200;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			body = Module.error(1001, "服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Runs the server alone: OaServer [port] (default 18080). */
	public static void main(String[] args) throws IOException {
		OaServer server = new OaServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("OA server stand-in at " + server.url + " (run the app with -Doa.server="
				+ server.url.substring(0, server.url.length() - 1) + ")");
	}
}
