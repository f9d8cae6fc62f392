/*
 * Stand-in for the ask server (网络问政) /appcms/api/ask/... and for the news tip-off
 * (新闻爆料) /i/views/reported.json, part of StandInServer (same port, same lock). Seeded from the
 * "ask" key of seed.json: "governments" (regions have parentId "0"; a region's isLocalGov picks which of
 * its children are listed), "domains", "types", "questions" (questionTime/replyTime in ms; status "0"
 * 未审核, "1" 已审核, "2" 办理中, "3" 已回复) and "comments"; tips are kept in "tips".
 * The questions of an askgov channel are its content list, and their comments are content-server
 * comments: the content list and comment paths answer for question ids and askgov channels here and
 * hand everything else on to ContentServer (so this area registers after it).
 */
package server;

import static server.StandInServer.content;
import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class AskServer {

	private static final String API = "/appcms/api/ask/";
	/** 我的提问每页条数 */
	private static final int PAGE = 5;
	/** 栏目列表每页条数 */
	private static final int LIST_PAGE = 10;

	private static JsonObject seededFrom;
	private static JsonObject ask;
	private static List<JsonObject> questions;
	private static List<JsonObject> comments;
	static List<JsonObject> tips;
	private static int nextId;

	static void register(Map<String, StandInServer.Route> routes) {
		put(routes, API + "governments/byPjCode", call -> call.json(governments("0", null)));
		put(routes, API + "governments/byParent", call -> call.json(governments(call.param("parentId"), call.param("isLocalGov"))));
		put(routes, API + "domains", call -> call.json(ask.getAsJsonArray("domains")));
		put(routes, API + "types", call -> call.json(ask.getAsJsonArray("types")));
		put(routes, API + "questions/byGovernment", call -> call.json(page(mine("governmentId", call.param("governmentId")), call)));
		put(routes, API + "questions/byUser", call -> call.json(page(mine("userId", call.param("userId")), call)));
		put(routes, API + "questions/byUdid", call -> call.json(page(mine("udid", call.param("udid")), call)));
		put(routes, API + "questions/one", AskServer::one);
		put(routes, API + "questions/add", AskServer::add);
		put(routes, "/i/views/reported.json", AskServer::tip);
		StandInServer.Route list = routes.get("/i/content/getcontentlist.json");
		StandInServer.Route commentList = routes.get("/i/comments/commentlist.json");
		StandInServer.Route comment = routes.get("/i/comments/comment.json");
		put(routes, "/i/content/getcontentlist.json", call -> {
			if (askgov(call.param("tagid"))) {
				channel(call);
			} else {
				list.serve(call);
			}
		});
		put(routes, "/i/comments/commentlist.json", call -> {
			if (question(call.param("itemid")) != null) {
				comments(call);
			} else {
				commentList.serve(call);
			}
		});
		put(routes, "/i/comments/comment.json", call -> {
			if (question(call.param("itemid")) != null) {
				comment(call);
			} else {
				comment.serve(call);
			}
		});
	}

	/** Routes run under StandInServer's lock; the state is taken afresh from each start's seed. */
	private static void put(Map<String, StandInServer.Route> routes, String path, StandInServer.Route route) {
		routes.put(path, call -> {
			if (seededFrom != StandInServer.seed) {
				seededFrom = StandInServer.seed;
				ask = seededFrom.getAsJsonObject("ask");
				questions = objects(ask.getAsJsonArray("questions"));
				comments = objects(ask.getAsJsonArray("comments"));
				tips = new ArrayList<JsonObject>();
				nextId = 1;
				for (JsonObject q : questions) {
					nextId = Math.max(nextId, Integer.parseInt(str(q, "id")) + 1);
				}
				for (JsonObject c : comments) {
					nextId = Math.max(nextId, Integer.parseInt(str(c, "id")) + 1);
				}
			}
			route.serve(call);
		});
	}

	private static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject().deepCopy());
		}
		return list;
	}

	/** parentId 的下级；isLocalGov 不为空时只取与之相同的 */
	private static JsonArray governments(String parentId, String isLocalGov) {
		JsonArray list = new JsonArray();
		for (JsonElement e : ask.getAsJsonArray("governments")) {
			JsonObject g = e.getAsJsonObject();
			if (parentId.equals(str(g, "parentId")) && (isLocalGov == null || isLocalGov.equals(str(g, "isLocalGov")))) {
				list.add(g);
			}
		}
		return list;
	}

	private static JsonObject government(String id) {
		for (JsonElement e : ask.getAsJsonArray("governments")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String name(String key, String id) {
		for (JsonElement e : ask.getAsJsonArray(key)) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return str(e.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	private static JsonObject question(String id) {
		for (JsonObject q : questions) {
			if (id.length() > 0 && str(q, "id").equals(id)) {
				return q;
			}
		}
		return null;
	}

	/** key 为 value 的提问，新的在前 */
	private static List<JsonObject> mine(String key, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = questions.size() - 1; i >= 0; i--) {
			if (value.length() > 0 && value.equals(str(questions.get(i), key))) {
				list.add(questions.get(i));
			}
		}
		return list;
	}

	/** 第 pageNo 页(从1起)，裸数组 */
	private static JsonArray page(List<JsonObject> list, StandInServer.Call call) {
		int pageNo;
		try {
			pageNo = Math.max(1, Integer.parseInt(call.param("pageNo")));
		} catch (NumberFormatException e) {
			pageNo = 1;
		}
		JsonArray page = new JsonArray();
		for (int i = (pageNo - 1) * PAGE; i < Math.min(pageNo * PAGE, list.size()); i++) {
			page.add(view(list.get(i)));
		}
		return page;
	}

	/** 一条提问，带领导、领域、类别的名称 */
	private static JsonObject view(JsonObject q) {
		JsonObject v = q.deepCopy();
		v.remove("udid");
		JsonObject g = government(str(q, "governmentId"));
		v.addProperty("governmentName", g == null ? "" : str(g, "name"));
		v.addProperty("domainName", name("domains", str(q, "domainId")));
		v.addProperty("typeName", name("types", str(q, "typeId")));
		return v;
	}

	private static void one(StandInServer.Call call) throws IOException {
		JsonObject q = question(call.param("questionId"));
		if (q == null) {
			call.send(404, "text/plain; charset=UTF-8", new byte[0]);
		} else {
			call.json(view(q));
		}
	}

	/** 提问：领导、领域、类别须存在，标题和内容不为空；新提问为未审核 */
	private static void add(StandInServer.Call call) throws IOException {
		JsonObject reply = new JsonObject();
		if (government(call.param("governmentId")) == null || name("domains", call.param("domainId")).isEmpty()
				|| name("types", call.param("typeId")).isEmpty() || call.param("title").trim().isEmpty()
				|| call.param("questionContent").trim().isEmpty()) {
			reply.addProperty("code", "0");
			reply.addProperty("description", "提问失败");
			reply.addProperty("errCode", "提问信息不完整");
			call.json(reply);
			return;
		}
		JsonObject q = new JsonObject();
		q.addProperty("id", String.valueOf(nextId++));
		for (String key : new String[] { "governmentId", "domainId", "typeId", "title", "questionContent", "userId",
				"userName", "userPhone", "udid", "attachment" }) {
			q.addProperty(key, call.param(key));
		}
		q.addProperty("questionTime", String.valueOf(System.currentTimeMillis()));
		q.addProperty("status", "0");
		q.addProperty("replyContent", "");
		q.addProperty("organization", "");
		q.addProperty("replyTime", "");
		questions.add(q);
		reply.addProperty("code", "1");
		reply.addProperty("description", "提问成功");
		reply.addProperty("errCode", "");
		call.json(reply);
	}

	private static boolean askgov(String tagId) {
		for (JsonElement e : StandInServer.seed.getAsJsonArray("channels")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "id").equals(tagId)) {
				return "askgov".equals(str(c, "menu_type"));
			}
		}
		return false;
	}

	/** 问政栏目：审核过的提问(新的在前)，每条一行，类型13；maxid 之后一页 */
	private static void channel(StandInServer.Call call) throws IOException {
		List<JsonObject> shown = new ArrayList<JsonObject>();
		for (int i = questions.size() - 1; i >= 0; i--) {
			if (!"0".equals(str(questions.get(i), "status"))) {
				shown.add(questions.get(i));
			}
		}
		int from = 0;
		for (int i = 0; i < shown.size(); i++) {
			if (str(shown.get(i), "id").equals(call.param("maxid"))) {
				from = i + 1;
			}
		}
		JsonArray rows = new JsonArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (JsonObject q : shown.subList(from, Math.min(from + LIST_PAGE, shown.size()))) {
			JsonObject item = new JsonObject();
			item.addProperty("id", str(q, "id"));
			item.addProperty("title", str(q, "title"));
			item.addProperty("type", "13");
			item.addProperty("tagid", call.param("tagid"));
			item.addProperty("redirect_type", "1");
			item.addProperty("description", str(q, "questionContent"));
			item.addProperty("time", format.format(new Date(Long.parseLong(str(q, "questionTime")))));
			JsonArray subs = new JsonArray();
			subs.add(item);
			JsonObject row = new JsonObject();
			row.addProperty("style", "base_type1");
			row.add("items_sub", subs);
			rows.add(row);
		}
		JsonArray groups = new JsonArray();
		if (rows.size() > 0) {
			JsonObject group = new JsonObject();
			group.addProperty("group_name", "");
			group.add("items", rows);
			groups.add(group);
		}
		call.json(content("0", "", shown.isEmpty() ? "0" : str(shown.get(0), "questionTime"), groups));
	}

	/** 提问的评论，新的在前，每条一块 */
	private static void comments(StandInServer.Call call) throws IOException {
		JsonArray blocks = new JsonArray();
		for (int i = comments.size() - 1; i >= 0; i--) {
			JsonObject c = comments.get(i);
			if (str(c, "questionId").equals(call.param("itemid"))) {
				JsonObject user = new JsonObject();
				user.addProperty("name", str(c, "username"));
				JsonObject item = new JsonObject();
				item.addProperty("id", str(c, "id"));
				item.addProperty("content", str(c, "content"));
				item.addProperty("time", str(c, "time"));
				item.add("user", user);
				JsonArray items = new JsonArray();
				items.add(item);
				JsonObject block = new JsonObject();
				block.addProperty("id", str(c, "id"));
				block.add("comments_items", items);
				blocks.add(block);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("count", String.valueOf(blocks.size()));
		data.add("newcomments", blocks);
		call.json(content("0", "", "0", data));
	}

	/** 评论提问：内容为空时 code -1；用户名取 uid 的用户，没有时为网友 */
	private static void comment(StandInServer.Call call) throws IOException {
		String text = call.param("content").trim();
		if (text.isEmpty()) {
			call.json(content("-1", "评论失败", "0", null));
			return;
		}
		JsonObject user = null;
		for (JsonElement e : StandInServer.users) {
			if (call.param("uid").equals(str(e.getAsJsonObject(), "id")) || call.param("uid").equals(str(e.getAsJsonObject(), "uid"))) {
				user = e.getAsJsonObject();
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", String.valueOf(nextId++));
		c.addProperty("questionId", call.param("itemid"));
		c.addProperty("username", user == null || call.param("uid").isEmpty() ? "网友" : str(user, "name"));
		c.addProperty("content", text);
		c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		comments.add(c);
		call.json(content("0", "评论成功", "0", null));
	}

	/** 新闻爆料：主题和内容不为空时存下 */
	private static void tip(StandInServer.Call call) throws IOException {
		if (call.param("title").trim().isEmpty() || call.param("content").trim().isEmpty()) {
			call.json(content("-1", "爆料信息不完整", "0", null));
			return;
		}
		JsonObject t = new JsonObject();
		for (String key : new String[] { "username", "contact", "title", "content", "picurl" }) {
			t.addProperty(key, call.param(key));
		}
		tips.add(t);
		call.json(content("0", "爆料成功", String.valueOf(System.currentTimeMillis() / 1000), null));
	}
}
