/*
 * Stand-in for the user centre's account endpoints (codes, register,
 * activation, the name, e-mail and phone checks, profile, phone, password, agreement,
 * favourites) and the feedback endpoint of the content server, part of StandInServer
 * (same port, same lock; login and status live there).
 * State: the users of StandInServer, codes issued per session and phone, an outbox of the SMS and
 * mail the real centre would send (codes, activation links, new passwords), favourites per user id
 * (seed key "favors") and the feedback received. Profile calls act on the user of the session
 * cookie JSESSIONID.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class UserServer {

	private static final String UC = "/allucenter/api/v1/10_2016_03_03/user/";

	/** session|phone -> code */
	private static Map<String, String> codes;
	/** activation key -> user id */
	private static Map<String, String> activations;
	/** {to, text} */
	private static final List<String[]> outbox = new ArrayList<String[]>();
	private static final List<JsonObject> feedback = new ArrayList<JsonObject>();
	private static JsonObject seededFrom;
	private static JsonObject favors;
	private static final Random random = new Random();

	static void register(Map<String, StandInServer.Route> routes) {
		put(routes, UC + "getCode", UserServer::getCode);
		put(routes, UC + "register", UserServer::signUp);
		put(routes, UC + "activate", UserServer::activate);
		put(routes, UC + "reActiveEmail", UserServer::reActiveEmail);
		put(routes, UC + "update", UserServer::update);
		put(routes, UC + "photo", UserServer::photo);
		put(routes, UC + "reemail", UserServer::reemail);
		put(routes, UC + "rephone", UserServer::rephone);
		put(routes, UC + "repassword", UserServer::repassword);
		put(routes, UC + "forgot/phone", UserServer::forgotPhone);
		put(routes, UC + "agreement", UserServer::agreement);
		put(routes, UC + "checkName", call -> check(call, "name", "该昵称已被使用"));
		put(routes, UC + "checkEmail", call -> check(call, "email", "该邮箱已被使用"));
		put(routes, UC + "checkPhone", call -> check(call, "phone", "该手机号已被使用"));
		put(routes, UC + "favor/list", UserServer::favorList);
		put(routes, "/i/views/feedback.json", UserServer::feedback);
	}

	/** Routes run under StandInServer's lock; the state is taken afresh from each start's seed. */
	private static void put(Map<String, StandInServer.Route> routes, String path, StandInServer.Route route) {
		routes.put(path, call -> {
			if (seededFrom != StandInServer.seed) {
				seededFrom = StandInServer.seed;
				seed(seededFrom);
			}
			route.serve(call);
		});
	}

	private static void seed(JsonObject seed) {
		codes = new HashMap<String, String>();
		activations = new HashMap<String, String>();
		favors = seed.has("favors") ? seed.getAsJsonObject("favors") : new JsonObject();
		synchronized (outbox) {
			outbox.clear();
			feedback.clear();
		}
	}

	/** The newest SMS or mail sent to a phone or address, or null (what the user would read). */
	public static String lastMessage(String to) {
		synchronized (outbox) {
			for (int i = outbox.size() - 1; i >= 0; i--) {
				if (outbox.get(i)[0].equals(to)) {
					return outbox.get(i)[1];
				}
			}
		}
		return null;
	}

	/** The feedback received so far, oldest first. */
	public static List<JsonObject> feedback() {
		synchronized (outbox) {
			return new ArrayList<JsonObject>(feedback);
		}
	}

	private static void send(String to, String text) {
		synchronized (outbox) {
			outbox.add(new String[] { to, text });
		}
	}

	// ---- codes, register, activation

	/** 验证码：发到手机(outbox)，绑定到 Cookie 的会话(没有时新开一个)，data 回 token 和 code */
	private static void getCode(StandInServer.Call call) throws IOException {
		String phone = call.param("phone");
		if (!phone.matches("1\\d{10}")) {
			call.json(StandInServer.ucenter("error", "手机号格式不正确", "", null));
			return;
		}
		String session = call.cookie("JSESSIONID");
		if (session.length() == 0) {
			session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(session + "|" + phone, code);
		send(phone, "【富民宝】您的验证码是" + code + "，120秒内有效。");
		JsonObject data = new JsonObject();
		data.addProperty("token", session);
		data.addProperty("code", code);
		call.json(StandInServer.ucenter("ok", "验证码已发送", "", data));
	}

	private static boolean codeRight(StandInServer.Call call) {
		String code = codes.get(call.cookie("JSESSIONID") + "|" + call.param("phone"));
		return code != null && code.equals(call.param("code"));
	}

	/** 注册：邮箱(未激活，发激活邮件)或手机号+验证码(直接可用)；重复的账号拒绝 */
	private static void signUp(StandInServer.Call call) throws IOException {
		String email = call.param("email");
		String phone = call.param("phone");
		String password = call.param("password");
		if (password.length() == 0) {
			call.json(StandInServer.ucenter("error", "请输入密码", "", null));
		} else if (email.length() > 0) {
			if (find("email", email) != null || find("loginName", email) != null) {
				call.json(StandInServer.ucenter("error", "该邮箱已注册", "", null));
				return;
			}
			JsonObject user = newUser(email, password);
			user.addProperty("email", email);
			user.addProperty("active", false);
			mailActivation(call, user);
			call.json(StandInServer.ucenter("ok", "注册成功，请到邮箱" + email + "激活账号", "", null));
		} else if (!codeRight(call)) {
			call.json(StandInServer.ucenter("error", "验证码错误", "", null));
		} else if (find("phone", phone) != null || find("loginName", phone) != null) {
			call.json(StandInServer.ucenter("error", "该手机号已注册", "", null));
		} else {
			codes.remove(call.cookie("JSESSIONID") + "|" + phone);
			newUser(phone, password).addProperty("phone", phone);
			call.json(StandInServer.ucenter("ok", "注册成功", "", null));
		}
	}

	private static JsonObject newUser(String loginName, String password) {
		int id = 0;
		for (JsonElement e : StandInServer.users) {
			id = Math.max(id, Integer.parseInt(StandInServer.str(e.getAsJsonObject(), "id")));
		}
		id++;
		JsonObject user = new JsonObject();
		user.addProperty("id", String.valueOf(id));
		user.addProperty("uid", String.valueOf(10000 + id));
		user.addProperty("loginName", loginName);
		user.addProperty("password", password);
		for (String key : new String[] { "name", "email", "phone", "province", "fake", "photo" }) {
			user.addProperty(key, "");
		}
		user.addProperty("gender", "n");
		user.addProperty("namechange", "0");
		user.addProperty("isFellow", "0");
		user.addProperty("type", "1");
		StandInServer.users.add(user);
		return user;
	}

	private static void mailActivation(StandInServer.Call call, JsonObject user) {
		String key = UUID.randomUUID().toString().replace("-", "");
		activations.put(key, StandInServer.str(user, "id"));
		send(StandInServer.str(user, "email"), "请点击以下链接激活您的富民宝账号：" + call.base + UC + "activate?key=" + key);
	}

	/** 激活邮件里的链接 */
	private static void activate(StandInServer.Call call) throws IOException {
		JsonObject user = StandInServer.userById(activations.remove(call.param("key")));
		if (user != null) {
			user.addProperty("active", true);
		}
		html(call, user != null ? "账号已激活，请登录富民宝。" : "激活链接无效或已使用。");
	}

	/** 重发激活邮件：email 为注册邮箱或登录名(登录页填的) */
	private static void reActiveEmail(StandInServer.Call call) throws IOException {
		JsonObject user = find("email", call.param("email"));
		user = user != null ? user : find("loginName", call.param("email"));
		if (user == null || !user.has("active") || user.get("active").getAsBoolean()) {
			call.json(StandInServer.ucenter("error", "该邮箱不需要激活", "", null));
		} else {
			mailActivation(call, user);
			call.json(StandInServer.ucenter("ok", "激活邮件已发送", "", null));
		}
	}

	// ---- profile of the session user

	private static JsonObject sessionUser(StandInServer.Call call) throws IOException {
		JsonObject user = StandInServer.userById(StandInServer.sessions.get(call.cookie("JSESSIONID")));
		if (user == null) {
			call.json(StandInServer.ucenter("error", "请先登录", "", null));
		}
		return user;
	}

	/** 昵称(不得与他人相同，改过后 namechange 为 "1")、性别(m/f/n)、地区；空值不改 */
	private static void update(StandInServer.Call call) throws IOException {
		JsonObject user = sessionUser(call);
		if (user == null) {
			return;
		}
		String name = call.param("name");
		JsonObject other = find("name", name);
		if (name.length() > 0 && other != null && other != user) {
			call.json(StandInServer.ucenter("error", "该昵称已被使用", "", null));
			return;
		}
		if (name.length() > 0 && !name.equals(StandInServer.str(user, "name"))) {
			user.addProperty("name", name);
			user.addProperty("namechange", "1");
		}
		if (call.param("gender").matches("[mfn]")) {
			user.addProperty("gender", call.param("gender"));
		}
		if (call.param("province").length() > 0) {
			user.addProperty("province", call.param("province"));
		}
		call.json(StandInServer.ucenter("ok", "修改成功", "", null));
	}

	/** 头像：multipart 的 attachment 存为文件，photo 和 data 为它的地址 */
	private static void photo(StandInServer.Call call) throws IOException {
		JsonObject user = sessionUser(call);
		if (user == null) {
			return;
		}
		String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		String body = new String(call.body, StandardCharsets.ISO_8859_1);
		if (at >= 0) {
			String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head > 0 && part.substring(0, head).contains("name=\"attachment\"")) {
					String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
					String ext = part.substring(0, head).replaceAll("(?s).*filename=\"[^\"]*?(\\.[A-Za-z0-9]+)?\".*", "$1");
					String name = "avatar" + StandInServer.str(user, "id") + "_" + System.nanoTime() + ext;
					StandInServer.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
					user.addProperty("photo", "/files/" + name);
					JsonObject reply = StandInServer.ucenter("ok", "头像修改成功", "", null);
					reply.addProperty("data", "/files/" + name);
					call.json(reply);
					return;
				}
			}
		}
		call.json(StandInServer.ucenter("error", "没有收到图片", "", null));
	}

	private static void reemail(StandInServer.Call call) throws IOException {
		JsonObject user = sessionUser(call);
		if (user == null) {
			return;
		}
		String email = call.param("email");
		JsonObject other = find("email", email);
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			call.json(StandInServer.ucenter("error", "邮箱格式不正确", "", null));
		} else if (other != null && other != user) {
			call.json(StandInServer.ucenter("error", "该邮箱已被使用", "", null));
		} else {
			user.addProperty("email", email);
			call.json(StandInServer.ucenter("ok", "邮箱修改成功", "", null));
		}
	}

	/** 换手机号：核对发给本会话、本手机号的验证码 */
	private static void rephone(StandInServer.Call call) throws IOException {
		JsonObject user = sessionUser(call);
		if (user == null) {
			return;
		}
		String phone = call.param("phone");
		JsonObject other = find("phone", phone);
		if (!codeRight(call)) {
			call.json(StandInServer.ucenter("error", "验证码错误", "", null));
		} else if (other != null && other != user) {
			call.json(StandInServer.ucenter("error", "该手机号已被使用", "", null));
		} else {
			codes.remove(call.cookie("JSESSIONID") + "|" + phone);
			user.addProperty("phone", phone);
			call.json(StandInServer.ucenter("ok", "手机号修改成功", "", null));
		}
	}

	private static void repassword(StandInServer.Call call) throws IOException {
		JsonObject user = sessionUser(call);
		if (user == null) {
			return;
		}
		if (!StandInServer.str(user, "password").equals(call.param("srcPassword"))) {
			call.json(StandInServer.ucenter("error", "原密码错误", "", null));
		} else if (call.param("plainPassword").length() == 0) {
			call.json(StandInServer.ucenter("error", "请输入新密码", "", null));
		} else {
			user.addProperty("password", call.param("plainPassword"));
			call.json(StandInServer.ucenter("ok", "密码修改成功", "", null));
		}
	}

	/** 用手机找回密码：验证码对时重置密码并把新密码发到手机；验证码错时按客户端的约定回 ok + "验证码错误" */
	private static void forgotPhone(StandInServer.Call call) throws IOException {
		String phone = call.param("phone");
		JsonObject user = find("phone", phone);
		if (!codeRight(call)) {
			call.json(StandInServer.ucenter("ok", "验证码错误", "", null));
		} else if (user == null) {
			call.json(StandInServer.ucenter("error", "该手机号未注册", "", null));
		} else {
			codes.remove(call.cookie("JSESSIONID") + "|" + phone);
			String password = String.format("%06d", random.nextInt(1000000));
			user.addProperty("password", password);
			send(phone, "【富民宝】您的密码已重置，新密码是" + password + "。");
			call.json(StandInServer.ucenter("ok", "密码已重置，新密码已发送到您的手机", "", null));
		}
	}

	/** 昵称、邮箱或手机号是否可用：没给值或已有人用时 error */
	private static void check(StandInServer.Call call, String key, String used) throws IOException {
		if (call.param(key).length() == 0) {
			call.json(StandInServer.ucenter("error", "请输入要检查的内容", "", null));
		} else if (find(key, call.param(key)) != null) {
			call.json(StandInServer.ucenter("error", used, "", null));
		} else {
			call.json(StandInServer.ucenter("ok", "可以使用", "", null));
		}
	}

	private static void agreement(StandInServer.Call call) throws IOException {
		html(call, "<h3>富民宝用户协议</h3><p>一、用户应如实填写注册信息，妥善保管账号和密码。</p>"
				+ "<p>二、用户不得利用本应用发布违法、虚假或侵害他人权益的信息。</p>"
				+ "<p>三、本应用依法保护用户个人信息，未经同意不向第三方提供。</p>");
	}

	/** 本会话用户的收藏 */
	private static void favorList(StandInServer.Call call) throws IOException {
		JsonObject user = sessionUser(call);
		if (user != null) {
			JsonArray list = favors.getAsJsonArray(StandInServer.str(user, "id"));
			call.json(StandInServer.ucenter("ok", "", "", list != null ? list : new JsonArray()));
		}
	}

	// ---- feedback (content server)

	/** 意见反馈：内容和联系方式都要有；连同设备信息保存 */
	private static void feedback(StandInServer.Call call) throws IOException {
		String stamp = String.valueOf(System.currentTimeMillis() / 1000);
		if (call.param("content").trim().length() == 0 || call.param("contact").trim().length() == 0) {
			call.json(StandInServer.content("1", "请填写反馈内容和联系方式", stamp, null));
			return;
		}
		JsonObject item = new JsonObject();
		for (Map.Entry<String, String> e : call.params.entrySet()) {
			item.addProperty(e.getKey(), e.getValue());
		}
		item.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		synchronized (outbox) {
			feedback.add(item);
		}
		call.json(StandInServer.content("0", "感谢您的反馈", stamp, null));
	}

	// ---- helpers

	private static JsonObject find(String key, String value) {
		for (JsonElement e : StandInServer.users) {
			if (value.length() > 0 && value.equals(StandInServer.str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static void html(StandInServer.Call call, String body) throws IOException {
		call.send(200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"></head><body>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
