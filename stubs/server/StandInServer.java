/*
 * Stand-in for the app's four servers, served by one process on one port of 127.0.0.1
 * (the app points at it with -Dfupin.server=<base URL>):
 *   user centre and work server  /allucenter/...
 *   content server               /i/...
 *   ask server                   /appcms/api/ask/...
 *   picture server               /uploadimg.php
 * State lives in memory, seeded from seed.json (system property fupin.seed, default
 * stubs/server/seed.json relative to the working directory). Every endpoint is one entry of
 * ROUTES (path -> handler; a path ending in "/" matches as a prefix). Seed strings that start with
 * "/files/" are handed out as absolute URLs built from the request's Host header, so images and
 * downloads come back here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StandInServer {

	public static final int DEFAULT_PORT = 18181;
	public static final String SEED_PROPERTY = "fupin.seed";

	private static final String UCENTER = "/allucenter/api/v1/10_2016_03_03/";
	private static final String FILES = "/files/";

	/** 一个请求的处理 */
	interface Route {
		void serve(Call call) throws IOException;
	}

	/** 路径 -> 处理 */
	private static final Map<String, Route> ROUTES = new LinkedHashMap<String, Route>();
	static {
		ROUTES.put("/i/menu/gettaglist.json", StandInServer::channels);
		ROUTES.put("/i/views/coverpages.json", StandInServer::cover);
		ROUTES.put("/i/views/version.json", StandInServer::version);
		ROUTES.put(UCENTER + "user/login", StandInServer::login);
		ROUTES.put(UCENTER + "user/status", StandInServer::status);
		ROUTES.put(FILES, StandInServer::file);
		WorkServer.register(ROUTES);
		PoorServer.register(ROUTES);
		UserServer.register(ROUTES);
		ContentServer.register(ROUTES);
		PaperServer.register(ROUTES);
		AskServer.register(ROUTES);
	}

	private static final Object LOCK = new Object();
	private static HttpServer server;
	private static String baseUrl;

	// state (guarded by LOCK)
	private static JsonArray channels;
	private static JsonArray covers;
	static JsonArray users;
	private static JsonObject version;
	/** the whole seed file of the current start, for the areas that keep their own state */
	static JsonObject seed;
	static Map<String, byte[]> files;
	/** session token (JSESSIONID) -> user id */
	static Map<String, String> sessions;

	/** Starts the server (port 0 = any free port) and returns its base URL; a second call returns the running one. */
	public static synchronized String start(int port) throws IOException {
		if (server != null) {
			return baseUrl;
		}
		synchronized (LOCK) {
			seed(System.getProperty(SEED_PROPERTY, "stubs/server/seed.json"));
		}
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", StandInServer::dispatch);
		s.start();
		server = s;
		baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
		return baseUrl;
	}

	/** Stops the server; state is seeded afresh by the next start. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			baseUrl = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		System.out.println(start(port));
	}

	private static void seed(String path) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		channels = seed.getAsJsonArray("channels");
		covers = seed.getAsJsonArray("covers");
		users = seed.getAsJsonArray("users");
		version = seed.getAsJsonObject("version");
		files = new HashMap<String, byte[]>();
		for (JsonElement e : seed.getAsJsonArray("files")) {
			JsonObject f = e.getAsJsonObject();
			if (f.has("color")) {
				files.put(str(f, "name"), png(f.get("width").getAsInt(), f.get("height").getAsInt(), str(f, "color")));
			} else {
				files.put(str(f, "name"), str(f, "text").getBytes(StandardCharsets.UTF_8));
			}
		}
		sessions = new HashMap<String, String>();
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Route route = ROUTES.get(path);
			if (route == null) {
				for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
					if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
						route = e.getValue();
					}
				}
			}
			Call call = new Call(exchange);
			synchronized (LOCK) {
				if (route == null) {
					call.send(404, "text/plain; charset=UTF-8", new byte[0]);
				} else {
					route.serve(call);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	// ---- content server /i/... : {"result":{"code","message","timestamp"},"data":...}

	/** 栏目列表：parentid 的下级栏目(无 parentid 为顶级)，各带 children；timestamp 与最新相同时回 code 1(无更新) */
	private static void channels(Call call) throws IOException {
		String parent = call.param("parentid");
		if (parent.length() == 0) {
			parent = "0";
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : channels) {
			if (parent.equals(str(e.getAsJsonObject(), "parent_id"))) {
				list.add(channelTree(e.getAsJsonObject()));
			}
		}
		String stamp = String.valueOf(newest(list));
		if (stamp.equals(call.param("timestamp"))) {
			call.json(content("1", "栏目没有更新", stamp, null));
		} else {
			call.json(content("0", "", stamp, list));
		}
	}

	private static JsonObject channelTree(JsonObject channel) {
		JsonObject tree = channel.deepCopy();
		JsonArray children = new JsonArray();
		for (JsonElement e : channels) {
			if (str(channel, "id").equals(str(e.getAsJsonObject(), "parent_id"))) {
				children.add(channelTree(e.getAsJsonObject()));
			}
		}
		if (children.size() > 0) {
			tree.add("children", children);
		}
		return tree;
	}

	private static long newest(JsonArray list) {
		long stamp = 0;
		for (JsonElement e : list) {
			JsonObject c = e.getAsJsonObject();
			stamp = Math.max(stamp, Long.parseLong(str(c, "timestamp")));
			if (c.has("children")) {
				stamp = Math.max(stamp, newest(c.getAsJsonArray("children")));
			}
		}
		return stamp;
	}

	/** 封面：今天在 start..end 之内、开始最晚的一个；没有时 code 2(下线)；timestamp 未变时 code 1 */
	private static void cover(Call call) throws IOException {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JsonObject current = null;
		for (JsonElement e : covers) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "start").compareTo(today) <= 0 && today.compareTo(str(c, "end")) <= 0
					&& (current == null || str(c, "start").compareTo(str(current, "start")) > 0)) {
				current = c;
			}
		}
		if (current == null) {
			call.json(content("2", "封面已下线", String.valueOf(System.currentTimeMillis() / 1000), null));
			return;
		}
		String stamp = str(current, "timestamp");
		if (stamp.equals(call.param("timestamp"))) {
			call.json(content("1", "封面没有更新", stamp, null));
			return;
		}
		JsonObject data = current.deepCopy();
		data.remove("start");
		data.remove("end");
		data.remove("timestamp");
		call.json(content("0", "", stamp, data));
	}

	/** 版本检查：appversion 小于最新版本号时 type 为 "1" */
	private static void version(Call call) throws IOException {
		int have;
		try {
			have = Integer.parseInt(call.param("appversion").trim());
		} catch (NumberFormatException e) {
			have = 0;
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("type", have < Integer.parseInt(str(version, "version_code")) ? "1" : "0");
		reply.addProperty("description", str(version, "description"));
		reply.addProperty("download_url", str(version, "download_url"));
		call.json(reply);
	}

	static JsonObject content(String code, String message, String timestamp, JsonElement data) {
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.addProperty("message", message);
		result.addProperty("timestamp", timestamp);
		JsonObject reply = new JsonObject();
		reply.add("result", result);
		if (data != null) {
			reply.add("data", data);
		}
		return reply;
	}

	// ---- user centre /allucenter/api/v1/10_2016_03_03/user/... : {"status","message","type","data"}

	/** 登录：按登录名、邮箱或手机号找用户并核对密码，新建会话，data 为带 token 的用户 */
	private static void login(Call call) throws IOException {
		String name = call.param("name");
		JsonObject user = null;
		for (JsonElement e : users) {
			JsonObject u = e.getAsJsonObject();
			if (name.length() > 0 && (name.equals(str(u, "loginName")) || name.equals(str(u, "email"))
					|| name.equals(str(u, "phone")))) {
				user = u;
			}
		}
		if (user == null || !str(user, "password").equals(call.param("password"))) {
			call.json(ucenter("error", "用户名或密码错误", "", null));
		} else if (user.has("active") && !user.get("active").getAsBoolean()) {
			call.json(ucenter("error", "邮箱尚未激活，请先激活", "3", null));
		} else {
			String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			sessions.put(token, str(user, "id"));
			call.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
			call.json(ucenter("ok", "登录成功", "", userData(user, token)));
		}
	}

	/** 登录状态：Cookie JSESSIONID 是有效会话时回 ok 和用户，否则 error */
	private static void status(Call call) throws IOException {
		String token = call.cookie("JSESSIONID");
		JsonObject user = userById(sessions.get(token));
		if (user == null) {
			call.json(ucenter("error", "登录已失效，请重新登录", "", null));
		} else {
			call.json(ucenter("ok", "", "", userData(user, token)));
		}
	}

	static JsonObject userById(String id) {
		for (JsonElement e : users) {
			if (id != null && id.equals(str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject userData(JsonObject user, String token) {
		JsonObject data = user.deepCopy();
		data.remove("password");
		data.remove("active");
		data.addProperty("token", token);
		return data;
	}

	static JsonObject ucenter(String status, String message, String type, JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		reply.addProperty("message", message);
		if (type.length() > 0) {
			reply.addProperty("type", type);
		}
		if (data != null) {
			reply.add("data", data);
		}
		return reply;
	}

	// ---- files /files/<name>

	private static void file(Call call) throws IOException {
		String name = call.exchange.getRequestURI().getPath().substring(FILES.length());
		byte[] body = files.get(name);
		if (body == null) {
			call.send(404, "text/plain; charset=UTF-8", new byte[0]);
		} else if (name.endsWith(".png")) {
			call.send(200, "image/png", body);
		} else if (name.endsWith(".apk")) {
			call.send(200, "application/vnd.android.package-archive", body);
		} else {
			call.send(200, "application/octet-stream", body);
		}
	}

	private static byte[] png(int width, int height, String color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = Integer.parseInt(color.substring(1), 16);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** 回复中以 /files/ 开头的字符串换成 http://<Host>/files/... */
	private static JsonElement withHost(JsonElement e, String base) {
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith(FILES)) {
			return new JsonPrimitive(base + e.getAsString());
		} else if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(withHost(x, base));
			}
			return a;
		} else if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				o.add(x.getKey(), withHost(x.getValue(), base));
			}
			return o;
		}
		return e;
	}

	/** 一个请求：查询串和表单参数合在 params 里 */
	static class Call {
		final HttpExchange exchange;
		final Map<String, String> params = new HashMap<String, String>();
		final String base;
		final byte[] body;

		Call(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			String host = exchange.getRequestHeaders().getFirst("Host");
			base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
			parse(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			body = exchange.getRequestBody().readAllBytes();
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.US_ASCII));
			}
		}

		private void parse(String query) {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (pair.length() > 0 && eq != 0) {
					String key = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
				}
			}
		}

		String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		String cookie(String name) {
			String header = exchange.getRequestHeaders().getFirst("Cookie");
			if (header != null) {
				for (String part : header.split(";")) {
					int eq = part.indexOf('=');
					if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
						return part.substring(eq + 1).trim();
					}
				}
			}
			return "";
		}

		void json(JsonElement reply) throws IOException {
			send(200, "application/json; charset=UTF-8", withHost(reply, base).toString().getBytes(StandardCharsets.UTF_8));
		}

		void send(int status, String type, byte[] body) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		}
	}
}
