// Company OA server stand-in: answers the app's requests on 127.0.0.1 from in-memory storage seeded from data.json.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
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
		m.put("/img/", new WeatherService());
		return m;
	}

	private static OaServer shared;

	private final Map<String, Module> modules = modules();
	private final Store store;
	private final ServerSocket server;
	private final ExecutorService pool = Executors.newCachedThreadPool(); // a request left half sent holds up only itself
	/** The server's address, e.g. "http://127.0.0.1:18080/": the enterprises' api URL. */
	public final String url;

	/** Starts a server on 127.0.0.1 at the port (0: a free one). */
	public OaServer(int port) throws IOException {
		store = Store.load();
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		url = "http://127.0.0.1:" + server.getLocalPort() + "/";
		new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					pool.execute(() -> serve(socket));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "OaServer").start();
	}

	public void stop() throws IOException {
		server.close();
		pool.shutdown();
	}

	/** One server per JVM on a free port; the system property oa.server points the app at it. Returns its URL. */
	public static synchronized String startShared() throws IOException {
		if (shared == null) {
			shared = new OaServer(0);
			System.setProperty("oa.server", shared.url.substring(0, shared.url.length() - 1));
		}
		return shared.url;
	}

	/**
	 * One HTTP/1.1 exchange per connection, as the app's raw-socket uploaders send it: head lines ending in LF or CRLF,
	 * the body by its Content-Length; the answer closes the connection.
	 */
	private void serve(Socket socket) {
		try (socket) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<>();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
			}
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			handle(URI.create(requestLine[1]), headers.get("content-type"), body, socket.getOutputStream());
		} catch (IOException | RuntimeException e) {
			System.err.println("OaServer: " + e);
		}
	}

	/** A head line without its LF or CRLF ending. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("connection closed in the request head");
			}
			line.write(c);
		}
		String text = line.toString(StandardCharsets.UTF_8);
		return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
	}

	private void handle(URI uri, String contentType, byte[] requestBody, OutputStream out) throws IOException {
		String path = uri.getPath();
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
				Request request = new Request(uri, contentType, requestBody, store, url);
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
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}

	/** Runs the server alone: OaServer [port] (default 18080). */
	public static void main(String[] args) throws IOException {
		OaServer server = new OaServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("OA server stand-in at " + server.url + " (run the app with -Doa.server="
				+ server.url.substring(0, server.url.length() - 1) + ")");
	}
}
