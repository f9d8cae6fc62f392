/*
 * Stand-in for the work server /allucenter/api/... and the picture server
 * /uploadimg.php, part of StandInServer (same port, same lock). State is taken afresh from each
 * start's seed: the seed.json keys work_logs, work_tasks, work_notices, work_comments and work_news
 * (the search of poor households reads the seeded "poor" households, see PoorServer):
 *   logs belong to their author (userid); tasks and notices have a publisher (userid) and
 *   receivers: every user whose rank (isFellow 1..9) is below the publisher's, i.e. a larger number;
 *   each received task or notice, and each comment on a task one takes part in, is a message with a
 *   read flag; the red dot is "1" while one is unread; listing messages marks them read.
 * Lists answer {"data":[...]} and, for a page without items, a result without data ("暂无数据");
 * writes answer {"result":{"code":"1"}} on success, code "0" with the reason otherwise.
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
import java.util.List;
import java.util.Map;

class WorkServer {

	private static final String API = "/allucenter/api/";

	private static JsonObject seededFrom;
	private static JsonArray logs;
	private static JsonArray tasks;
	private static JsonArray notices;
	private static JsonArray comments;
	private static JsonArray news;
	private static JsonArray poor;
	private static JsonArray messages;
	private static int nextId;

	static void register(Map<String, StandInServer.Route> routes) {
		put(routes, API + "workList", WorkServer::feed);
		put(routes, API + "log/list", call -> page(call, mine(logs, call.param("userid"))));
		put(routes, API + "log/save", call -> save(call, logs, "log"));
		put(routes, API + "log/del", WorkServer::delete);
		put(routes, API + "log/detail", call -> item(call, logs));
		put(routes, API + "task/rcvlist", call -> page(call, received(tasks, call.param("userid"))));
		put(routes, API + "task/sendlist", call -> page(call, mine(tasks, call.param("userid"))));
		put(routes, API + "task/save", call -> save(call, tasks, "task"));
		put(routes, API + "task/detail", WorkServer::taskDetail);
		put(routes, API + "task/addComment", WorkServer::comment);
		put(routes, API + "notice/rcvlist", call -> page(call, received(notices, call.param("userid"))));
		put(routes, API + "notice/sendlist", call -> page(call, mine(notices, call.param("userid"))));
		put(routes, API + "notice/save", call -> save(call, notices, "notice"));
		put(routes, API + "notice/detail", call -> item(call, notices));
		put(routes, API + "message/red", WorkServer::redDot);
		put(routes, API + "message/list", WorkServer::messageList);
		put(routes, API + "search/list", WorkServer::search);
		put(routes, API + "all/detail", WorkServer::detail);
		put(routes, "/uploadimg.php", WorkServer::upload);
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
		logs = array(seed, "work_logs");
		tasks = array(seed, "work_tasks");
		notices = array(seed, "work_notices");
		comments = array(seed, "work_comments");
		news = array(seed, "work_news");
		poor = seed.has("poor") ? seed.getAsJsonObject("poor").getAsJsonArray("households") : new JsonArray();
		messages = new JsonArray();
		nextId = 1000;
		for (JsonArray items : new JsonArray[] { tasks, notices }) {
			for (JsonElement e : items) {
				JsonObject item = e.getAsJsonObject();
				item.add("receivers", receiversOf(str(item, "userid")));
				for (JsonElement r : item.getAsJsonArray("receivers")) {
					notify(r.getAsString(), item, str(item, "title"), str(item, "create_date"));
				}
			}
		}
	}

	private static JsonArray array(JsonObject seed, String key) {
		return seed.has(key) ? seed.getAsJsonArray(key).deepCopy() : new JsonArray();
	}

	// ---- lists

	/** 工作动态：自己的日志、收到的任务和通知、新闻，新的在前 */
	private static void feed(StandInServer.Call call) throws IOException {
		String user = call.param("userid");
		List<JsonObject> all = new ArrayList<JsonObject>();
		all.addAll(mine(logs, user));
		all.addAll(received(tasks, user));
		all.addAll(received(notices, user));
		for (JsonElement e : news) {
			all.add(e.getAsJsonObject());
		}
		all.sort((a, b) -> str(b, "create_date").compareTo(str(a, "create_date")));
		answer(call, all);
	}

	private static void page(StandInServer.Call call, List<JsonObject> items) throws IOException {
		answer(call, slice(call, items));
	}

	/** 按 pnum(从1起)、psize 取一页 */
	private static List<JsonObject> slice(StandInServer.Call call, List<JsonObject> items) {
		int size = Math.max(number(call.param("psize"), 15), 1);
		int from = Math.max(number(call.param("pnum"), 1) - 1, 0) * size;
		return items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
	}

	private static void answer(StandInServer.Call call, List<JsonObject> items) throws IOException {
		if (items.isEmpty()) {
			call.json(result("0", "暂无数据"));
			return;
		}
		JsonArray data = new JsonArray();
		for (JsonObject item : items) {
			data.add(row(item));
		}
		JsonObject reply = new JsonObject();
		reply.add("data", data);
		call.json(reply);
	}

	/** 列表中的一行：type、id、title、create_date、publisher(发布人姓名)、picture、moudle_type */
	private static JsonObject row(JsonObject item) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "type", "id", "title", "create_date", "picture" }) {
			row.addProperty(key, str(item, key));
		}
		row.addProperty("publisher", item.has("publisher") ? str(item, "publisher") : name(str(item, "userid")));
		row.addProperty("moudle_type", item.has("moudle_type") ? item.get("moudle_type").getAsInt() : 0);
		return row;
	}

	/** 作者/发布人是 user 的，新的在前 */
	private static List<JsonObject> mine(JsonArray items, String user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : items) {
			if (user.equals(str(e.getAsJsonObject(), "userid"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return newestFirst(list);
	}

	/** 接收人中有 user 的，新的在前 */
	private static List<JsonObject> received(JsonArray items, String user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : items) {
			if (isReceiver(e.getAsJsonObject(), user)) {
				list.add(e.getAsJsonObject());
			}
		}
		return newestFirst(list);
	}

	private static List<JsonObject> newestFirst(List<JsonObject> list) {
		list.sort((a, b) -> str(b, "create_date").compareTo(str(a, "create_date")));
		return list;
	}

	// ---- writes

	/** 保存日志、任务或通知；任务和通知发给级别低于发布人的所有用户，各得一条未读消息 */
	private static void save(StandInServer.Call call, JsonArray items, String type) throws IOException {
		String user = call.param("userid");
		int rank = rank(user);
		if (rank < 1 || rank > 9) {
			call.json(result("0", "没有工作权限"));
		} else if (call.param("title").trim().isEmpty() || call.param("content").trim().isEmpty()) {
			call.json(result("0", "标题和内容不能为空"));
		} else if (!"log".equals(type) && rank == 9) {
			call.json(result("0", "没有发布权限"));
		} else {
			JsonObject item = new JsonObject();
			item.addProperty("id", String.valueOf(nextId++));
			item.addProperty("type", type);
			item.addProperty("userid", user);
			item.addProperty("title", call.param("title"));
			item.addProperty("content", call.param("content"));
			item.addProperty("picture", call.param("picture"));
			item.addProperty("create_date", now());
			if (!"log".equals(type)) {
				item.add("receivers", receiversOf(user));
				for (JsonElement r : item.getAsJsonArray("receivers")) {
					notify(r.getAsString(), item, call.param("title"), now());
				}
			}
			items.add(item);
			call.json(result("1", "提交成功"));
		}
	}

	private static void delete(StandInServer.Call call) throws IOException {
		for (int i = 0; i < logs.size(); i++) {
			if (call.param("id").equals(str(logs.get(i).getAsJsonObject(), "id"))) {
				logs.remove(i);
				call.json(result("1", "删除成功"));
				return;
			}
		}
		call.json(result("0", "日志不存在"));
	}

	/** 任务评论(parentid 为所回复的评论，顶层为 0)；任务的发布人和接收人(评论人除外)各得一条消息 */
	private static void comment(StandInServer.Call call) throws IOException {
		String user = call.param("userid");
		JsonObject task = find(tasks, call.param("taskid"));
		if (task == null) {
			call.json(result("0", "任务不存在"));
		} else if (!user.equals(str(task, "userid")) && !isReceiver(task, user)) {
			call.json(result("0", "不是任务的参与人"));
		} else if (call.param("content").trim().isEmpty()) {
			call.json(result("0", "内容不能为空"));
		} else {
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(nextId++));
			c.addProperty("taskid", str(task, "id"));
			c.addProperty("userid", user);
			c.addProperty("parentid", call.param("parentid").isEmpty() ? "0" : call.param("parentid"));
			c.addProperty("content", call.param("content"));
			c.addProperty("create_date", now());
			comments.add(c);
			List<String> told = new ArrayList<String>();
			told.add(str(task, "userid"));
			for (JsonElement r : task.getAsJsonArray("receivers")) {
				told.add(r.getAsString());
			}
			for (String to : told) {
				if (!to.equals(user)) {
					notify(to, task, name(user) + "评论了任务：" + str(task, "title"), now());
				}
			}
			call.json(result("1", "评论成功"));
		}
	}

	// ---- messages

	private static void notify(String user, JsonObject item, String title, String date) {
		JsonObject m = new JsonObject();
		m.addProperty("userid", user);
		m.addProperty("type", str(item, "type"));
		m.addProperty("id", str(item, "id"));
		m.addProperty("title", title);
		m.addProperty("publisher", name(str(item, "userid")));
		m.addProperty("picture", str(item, "picture"));
		m.addProperty("create_date", date);
		m.addProperty("read", false);
		messages.add(m);
	}

	private static void redDot(StandInServer.Call call) throws IOException {
		String dot = "0";
		for (JsonElement e : messages) {
			JsonObject m = e.getAsJsonObject();
			if (call.param("userid").equals(str(m, "userid")) && !m.get("read").getAsBoolean()) {
				dot = "1";
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("data", dot);
		call.json(reply);
	}

	/** 消息列表，新的在前；列出的消息记为已读 */
	private static void messageList(StandInServer.Call call) throws IOException {
		List<JsonObject> page = slice(call, mine(messages, call.param("userid")));
		answer(call, page);
		for (JsonObject m : page) {
			m.addProperty("read", true);
		}
	}

	// ---- search

	/** searchid 1 日志 2 任务 3 贫困户 4 通知 5 新闻；para 为空时该类全部，否则标题或内容(贫困户为姓名)含 para */
	private static void search(StandInServer.Call call) throws IOException {
		String user = call.param("userid");
		String para = call.param("para").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		List<JsonObject> scope = new ArrayList<JsonObject>();
		switch (call.param("searchid")) {
		case "1":
			scope = mine(logs, user);
			break;
		case "2":
			scope = visible(tasks, user);
			break;
		case "3":
			scope = mine(poor, user);
			break;
		case "4":
			scope = visible(notices, user);
			break;
		case "5":
			for (JsonElement e : news) {
				scope.add(e.getAsJsonObject());
			}
			break;
		default:
			break;
		}
		for (JsonObject item : scope) {
			if (para.isEmpty() || str(item, "title").contains(para) || str(item, "content").contains(para)
					|| str(item, "name").contains(para)) {
				found.add(item);
			}
		}
		found = slice(call, found);
		if (found.isEmpty()) {
			call.json(result("0", "暂无数据"));
			return;
		}
		JsonArray data = new JsonArray();
		for (JsonObject item : found) {
			JsonObject r = row(item);
			r.addProperty("type", "3".equals(call.param("searchid")) ? "poor" : str(item, "type"));
			r.addProperty("id", number(str(item, "id"), 0));
			r.addProperty("item_id", str(item, "id"));
			for (String key : new String[] { "name", "cunweihui", "income" }) {
				r.addProperty(key, str(item, key));
			}
			data.add(r);
		}
		JsonObject reply = new JsonObject();
		reply.add("data", data);
		call.json(reply);
	}

	/** 自己发布的和收到的 */
	private static List<JsonObject> visible(JsonArray items, String user) {
		List<JsonObject> list = mine(items, user);
		list.addAll(received(items, user));
		return newestFirst(list);
	}

	// ---- details

	/** 工作详情页：{"result":{code 0,timestamp},"data":{"article":{..},"comments":[..],"can_comment","can_feedback"}} */
	private static void detail(StandInServer.Call call) throws IOException {
		String user = call.param("userid");
		String type = call.param("para");
		JsonObject item = find("log".equals(type) ? logs : "task".equals(type) ? tasks : "notice".equals(type) ? notices
				: new JsonArray(), call.param("id"));
		if (item == null || !(user.equals(str(item, "userid")) || isReceiver(item, user))) {
			JsonObject reply = result("-1", "内容不存在或无权查看");
			reply.getAsJsonObject("result").addProperty("timestamp", "0");
			call.json(reply);
			return;
		}
		JsonObject article = new JsonObject();
		for (String key : new String[] { "id", "type", "title", "content", "create_date", "picture", "video" }) {
			article.addProperty(key, str(item, key));
		}
		article.addProperty("publisher", name(str(item, "userid")));
		JsonArray list = new JsonArray();
		boolean answered = false;
		for (JsonElement e : "task".equals(type) ? comments : new JsonArray()) {
			JsonObject c = e.getAsJsonObject();
			if (str(item, "id").equals(str(c, "taskid"))) {
				JsonObject row = c.deepCopy();
				row.addProperty("publisher", name(str(c, "userid")));
				list.add(row);
				answered |= user.equals(str(c, "userid")) && "0".equals(str(c, "parentid"));
			}
		}
		JsonObject data = new JsonObject();
		data.add("article", article);
		data.add("comments", list);
		data.addProperty("can_comment", "task".equals(type) ? "1" : "0");
		data.addProperty("can_feedback", "task".equals(type) && isReceiver(item, user) && !answered ? "1" : "0");
		JsonObject reply = result("0", "");
		reply.getAsJsonObject("result").addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		reply.add("data", data);
		call.json(reply);
	}

	/** log/detail、notice/detail：{"data":item} */
	private static void item(StandInServer.Call call, JsonArray items) throws IOException {
		JsonObject item = find(items, call.param("id"));
		if (item == null) {
			call.json(result("0", "内容不存在"));
			return;
		}
		JsonObject reply = new JsonObject();
		reply.add("data", row(item));
		reply.getAsJsonObject("data").addProperty("content", str(item, "content"));
		call.json(reply);
	}

	/** task/detail：{"data":{"detail":task,"lankaocomment":[..]}} */
	private static void taskDetail(StandInServer.Call call) throws IOException {
		JsonObject task = find(tasks, call.param("id"));
		if (task == null) {
			call.json(result("0", "任务不存在"));
			return;
		}
		JsonObject detail = row(task);
		detail.addProperty("content", str(task, "content"));
		JsonArray list = new JsonArray();
		for (JsonElement e : comments) {
			if (str(task, "id").equals(str(e.getAsJsonObject(), "taskid"))) {
				list.add(e);
			}
		}
		JsonObject data = new JsonObject();
		data.add("detail", detail);
		data.add("lankaocomment", list);
		JsonObject reply = new JsonObject();
		reply.add("data", data);
		call.json(reply);
	}

	// ---- picture server

	/** multipart 的每个 uploadfile[] 存为一个文件，file_url 为各文件地址(逗号分隔) */
	private static void upload(StandInServer.Call call) throws IOException {
		String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			call.send(400, "text/plain; charset=UTF-8", new byte[0]);
			return;
		}
		String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
		String body = new String(call.body, StandardCharsets.ISO_8859_1);
		StringBuilder urls = new StringBuilder();
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.substring(0, head).contains("name=\"uploadfile[]\"")) {
				continue;
			}
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String fileName = part.substring(0, head).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
			String name = "upload" + (nextId++) + fileName.replaceAll("^[^.]*|[^A-Za-z0-9.]", "");
			StandInServer.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			urls.append(urls.length() > 0 ? "," : "").append(call.base).append("/files/").append(name);
		}
		if (urls.length() == 0) {
			call.json(result("-1", "没有文件"));
			return;
		}
		JsonObject reply = result("0", "ok");
		JsonObject data = new JsonObject();
		data.addProperty("file_url", urls.toString());
		reply.getAsJsonObject("result").add("data", data);
		call.json(reply);
	}

	// ---- helpers

	private static JsonObject find(JsonArray items, String id) {
		for (JsonElement e : items) {
			if (id.equals(str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean isReceiver(JsonObject item, String user) {
		if (item.has("receivers")) {
			for (JsonElement r : item.getAsJsonArray("receivers")) {
				if (r.getAsString().equals(user)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 级别低于(isFellow 数字大于)发布人的工作人员 */
	private static JsonArray receiversOf(String publisher) {
		JsonArray list = new JsonArray();
		int rank = rank(publisher);
		for (JsonElement e : StandInServer.users) {
			int r = number(str(e.getAsJsonObject(), "isFellow"), 0);
			if (r > rank && r <= 9) {
				list.add(str(e.getAsJsonObject(), "id"));
			}
		}
		return list;
	}

	private static int rank(String user) {
		JsonObject u = StandInServer.userById(user);
		return u == null ? 0 : number(str(u, "isFellow"), 0);
	}

	private static String name(String user) {
		JsonObject u = StandInServer.userById(user);
		return u == null ? "" : str(u, "name");
	}

	private static JsonObject result(String code, String message) {
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.addProperty("message", message);
		JsonObject reply = new JsonObject();
		reply.add("result", result);
		return reply;
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String str(JsonObject o, String key) {
		return StandInServer.str(o, key);
	}
}
