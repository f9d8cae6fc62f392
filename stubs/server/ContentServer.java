/*
 * Stand-in for the content server's news part, /i/...: article lists by
 * channel paged by maxid, topics, details (and live details), comments (newest, hottest, the few of
 * a detail page), posting a comment or a reply, votes on comments, praise of an article, survey
 * answers, search with its hot keywords, live posts and the live chat. Seeded from the "content"
 * key of seed.json: "articles" (newest first; a list item, its detail and what search reads),
 * "comments", "live" (article id -> posts, newest first) and "keywords" (hot keywords before any
 * search). Replies use the content envelope {"result":{"code",...},"data":...}.
 */
package server;

import static server.StandInServer.content;
import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ContentServer {

	private static final int PAGE = 10;
	/** 详情页显示的评论条数 */
	private static final int DETAIL_COMMENTS = 3;
	/** 列表项取自文章的字段 */
	private static final String[] ITEM_KEYS = { "id", "title", "type", "tagid", "redirect_type", "redirect_url",
			"cover", "description", "time", "author", "medias" };

	private static JsonObject seededFrom;
	private static JsonArray channels;
	private static List<JsonObject> articles;
	/** 评论，新的在后 */
	private static List<JsonObject> comments;
	private static Map<String, List<JsonObject>> live;
	private static JsonObject praises;
	private static JsonObject answers;
	/** 搜索过的关键词 -> 次数，先是种子里的热词 */
	private static Map<String, Integer> keywords;
	private static int nextCommentId;

	static void register(Map<String, StandInServer.Route> routes) {
		put(routes, "/i/content/getcontentlist.json", ContentServer::list);
		put(routes, "/i/topic/topiclist.json", ContentServer::topic);
		put(routes, "/i/content/getdetail.json", ContentServer::detail);
		put(routes, "/i/live/info.json", ContentServer::detail);
		put(routes, "/i/live/live.json", ContentServer::livePosts);
		put(routes, "/i/comments/commentlist.json", ContentServer::comments);
		put(routes, "/i/comments/hotcomments.json", ContentServer::hotComments);
		put(routes, "/i/comments/getdetailcomments.json", ContentServer::detailComments);
		put(routes, "/i/comments/comment.json", ContentServer::comment);
		put(routes, "/i/comments/support.json", ContentServer::vote);
		put(routes, "/i/content/support.json", ContentServer::praise);
		put(routes, "/i/answer/addanswer.json", ContentServer::answer);
		put(routes, "/i/search/search.json", ContentServer::search);
		put(routes, "/i/search/keyword.json", ContentServer::keywords);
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
		JsonObject c = seed.getAsJsonObject("content");
		channels = seed.getAsJsonArray("channels");
		articles = objects(c.getAsJsonArray("articles"));
		comments = objects(c.getAsJsonArray("comments"));
		nextCommentId = 1;
		for (JsonObject comment : comments) {
			nextCommentId = Math.max(nextCommentId, Integer.parseInt(str(comment, "id")) + 1);
		}
		live = new LinkedHashMap<String, List<JsonObject>>();
		for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("live").entrySet()) {
			live.put(e.getKey(), objects(e.getValue().getAsJsonArray()));
		}
		praises = new JsonObject();
		answers = new JsonObject();
		keywords = new LinkedHashMap<String, Integer>();
		for (JsonElement e : c.getAsJsonArray("keywords")) {
			keywords.put(e.getAsString(), 0);
		}
	}

	private static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject().deepCopy());
		}
		return list;
	}

	/** An article by its id, or by the form <tagid>_<id> that a push names it by. */
	private static JsonObject article(String id) {
		for (JsonObject a : articles) {
			if (str(a, "id").equals(id.substring(id.indexOf('_') + 1))) {
				return a;
			}
		}
		return null;
	}

	// ---- lists

	/** 栏目文章：tagid 及其下级栏目的文章，新的在前；maxid 时为其后一页 */
	private static void list(StandInServer.Call call) throws IOException {
		String tag = call.param("tagid");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : articles) {
			if (tag.equals(str(a, "tagid")) || tag.equals(parentOf(str(a, "tagid")))) {
				found.add(a);
			}
		}
		call.json(content("0", "", stamp(found), groups(after(found, call.param("maxid")))));
	}

	private static String parentOf(String tag) {
		for (JsonElement e : channels) {
			if (tag.equals(str(e.getAsJsonObject(), "id"))) {
				return str(e.getAsJsonObject(), "parent_id");
			}
		}
		return "";
	}

	/** 专题：itemid 的专题所收文章，topic_title 为专题标题；没有此专题时 code -1 */
	private static void topic(StandInServer.Call call) throws IOException {
		JsonObject topic = article(call.param("itemid"));
		if (topic == null || !topic.has("topic")) {
			call.json(content("-1", "专题不存在", "0", null));
			return;
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : topic.getAsJsonArray("topic")) {
			JsonObject a = article(e.getAsString());
			if (a != null) {
				found.add(a);
			}
		}
		JsonObject reply = content("0", "", stamp(found), groups(after(found, call.param("maxid"))));
		reply.getAsJsonObject("result").addProperty("topic_title", str(topic, "title"));
		call.json(reply);
	}

	/** maxid 之后的一页(maxid 为空时第一页) */
	private static List<JsonObject> after(List<JsonObject> list, String maxId) {
		int from = 0;
		for (int i = 0; i < list.size() && maxId.length() > 0; i++) {
			if (maxId.equals(str(list.get(i), "id"))) {
				from = i + 1;
			}
		}
		return list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()));
	}

	/** 一页为一组，每篇文章一行，样式为文章的 style */
	private static JsonArray groups(List<JsonObject> page) {
		JsonArray rows = new JsonArray();
		for (JsonObject a : page) {
			JsonObject item = new JsonObject();
			for (String key : ITEM_KEYS) {
				if (a.has(key)) {
					item.add(key, a.get(key));
				}
			}
			if (!item.has("redirect_type")) {
				item.addProperty("redirect_type", "1");
			}
			JsonArray subs = new JsonArray();
			subs.add(item);
			JsonObject row = new JsonObject();
			row.addProperty("style", a.has("style") ? str(a, "style") : "base_type1");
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
		return groups;
	}

	private static String stamp(List<JsonObject> list) {
		return list.isEmpty() ? "0" : str(list.get(0), "time").replaceAll("\\D", "");
	}

	// ---- detail

	/** 详情(直播详情同)：data.article 与 data.web_view；赞数、已选调查项随当前状态；没有此文章时 code -1 */
	private static void detail(StandInServer.Call call) throws IOException {
		JsonObject a = article(call.param("itemid"));
		if (a == null) {
			call.json(content("-1", "文章不存在", "0", null));
			return;
		}
		JsonObject article = a.deepCopy();
		article.remove("topic");
		article.addProperty("praise", praises.has(str(a, "id")) ? praises.get(str(a, "id")).getAsInt() : 0);
		if (a.has("survey") && answers.has(str(a, "id"))) {
			article.getAsJsonObject("survey").add("answers", answers.get(str(a, "id")));
		}
		JsonObject webView = new JsonObject();
		webView.addProperty("id", str(a, "id"));
		JsonObject data = new JsonObject();
		data.add("article", article);
		data.add("web_view", webView);
		call.json(content("0", "", stamp(List.of(a)), data));
	}

	/** 文章赞：itemid 的赞数加一 */
	private static void praise(StandInServer.Call call) throws IOException {
		if (article(call.param("itemid")) == null) {
			call.json(content("-1", "文章不存在", "0", null));
			return;
		}
		String id = str(article(call.param("itemid")), "id");
		praises.addProperty(id, (praises.has(id) ? praises.get(id).getAsInt() : 0) + 1);
		call.json(content("0", "点赞成功", "0", null));
	}

	/** 调查：itemid 的选项 choices(逗号分隔)各计一票 */
	private static void answer(StandInServer.Call call) throws IOException {
		JsonObject a = article(call.param("itemid"));
		if (a == null || !a.has("survey") || call.param("choices").length() == 0) {
			call.json(content("-1", "提交失败", "0", null));
			return;
		}
		String id = str(a, "id");
		if (!answers.has(id)) {
			answers.add(id, new JsonObject());
		}
		JsonObject counts = answers.getAsJsonObject(id);
		for (String choice : call.param("choices").split(",")) {
			counts.addProperty(choice, (counts.has(choice) ? counts.get(choice).getAsInt() : 0) + 1);
		}
		call.json(content("0", "提交成功", "0", null));
	}

	// ---- comments

	/** 最新评论：itemid 的评论新的在前，maxid 之后一页；直播聊天(type=live)时为 data.live */
	private static void comments(StandInServer.Call call) throws IOException {
		List<JsonObject> list = commentsOf(call.param("itemid"));
		java.util.Collections.reverse(list);
		if ("live".equals(call.param("type"))) {
			call.json(content("0", "", "0", livePage(list, call)));
			return;
		}
		call.json(commentReply(list, after(list, call.param("maxid")), call.param("itemid")));
	}

	/** 最热评论：按顶的次数，多的在前 */
	private static void hotComments(StandInServer.Call call) throws IOException {
		List<JsonObject> list = commentsOf(call.param("itemid"));
		java.util.Collections.reverse(list);
		list.sort((x, y) -> y.get("support").getAsInt() - x.get("support").getAsInt());
		call.json(commentReply(list, after(list, call.param("maxid")), call.param("itemid")));
	}

	/** 详情页的评论：最新几条、最热几条和总数 */
	private static void detailComments(StandInServer.Call call) throws IOException {
		List<JsonObject> list = commentsOf(call.param("itemid"));
		java.util.Collections.reverse(list);
		JsonObject reply = commentReply(list, list.subList(0, Math.min(DETAIL_COMMENTS, list.size())),
				call.param("itemid"));
		List<JsonObject> hot = new ArrayList<JsonObject>(list);
		hot.sort((x, y) -> y.get("support").getAsInt() - x.get("support").getAsInt());
		reply.getAsJsonObject("data").add("hotcomments", blocks(hot.subList(0, Math.min(DETAIL_COMMENTS, hot.size()))));
		call.json(reply);
	}

	private static List<JsonObject> commentsOf(String itemId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			if (str(c, "itemid").equals(itemId.substring(itemId.indexOf('_') + 1))) {
				list.add(c);
			}
		}
		return list;
	}

	private static JsonObject commentReply(List<JsonObject> all, List<JsonObject> page, String itemId) {
		JsonObject data = new JsonObject();
		data.addProperty("count", String.valueOf(all.size()));
		data.add("newcomments", blocks(page));
		return content(article(itemId) == null ? "-1" : "0", "", "0", data);
	}

	/** 每条评论一块：被回复的评论在前，本条在后 */
	private static JsonArray blocks(List<JsonObject> list) {
		JsonArray blocks = new JsonArray();
		for (JsonObject c : list) {
			JsonArray items = new JsonArray();
			for (JsonObject p = comment(str(c, "parent")); p != null; p = comment(str(p, "parent"))) {
				items.add(view(p));
			}
			JsonArray chain = new JsonArray();
			for (int i = items.size() - 1; i >= 0; i--) {
				chain.add(items.get(i));
			}
			chain.add(view(c));
			JsonObject block = new JsonObject();
			block.addProperty("id", str(c, "id"));
			block.add("comments_items", chain);
			blocks.add(block);
		}
		return blocks;
	}

	private static JsonObject view(JsonObject c) {
		JsonObject user = new JsonObject();
		user.addProperty("name", str(c, "username"));
		JsonObject v = new JsonObject();
		for (String key : new String[] { "id", "content", "time", "support", "against" }) {
			v.add(key, c.get(key));
		}
		v.add("user", user);
		return v;
	}

	private static JsonObject comment(String id) {
		for (JsonObject c : comments) {
			if (id.length() > 0 && str(c, "id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** 发表评论：itemid 是文章时评论文章，是评论时回复该评论；内容为空或对象不存在时 code -1 */
	private static void comment(StandInServer.Call call) throws IOException {
		String itemId = call.param("itemid");
		JsonObject parent = article(itemId) == null ? comment(itemId) : null;
		String content = call.param("content").trim();
		if (content.length() == 0 || (parent == null && article(itemId) == null)) {
			call.json(content("-1", "评论失败", "0", null));
			return;
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", String.valueOf(nextCommentId++));
		c.addProperty("itemid", parent == null ? str(article(itemId), "id") : str(parent, "itemid"));
		c.addProperty("parent", parent == null ? "" : str(parent, "id"));
		c.addProperty("uid", call.param("uid"));
		c.addProperty("username", call.param("username").length() > 0 ? call.param("username") : "网友");
		c.addProperty("content", content);
		c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		c.addProperty("support", 0);
		c.addProperty("against", 0);
		comments.add(c);
		call.json(content("0", "评论成功", "0", null));
	}

	/** 顶(flag 1)或踩(flag 0)一条评论 */
	private static void vote(StandInServer.Call call) throws IOException {
		JsonObject c = comment(call.param("commentid"));
		if (c == null) {
			call.json(content("-1", "评论不存在", "0", null));
			return;
		}
		String key = "1".equals(call.param("flag")) ? "support" : "against";
		c.addProperty(key, c.get(key).getAsInt() + 1);
		call.json(content("0", "", "0", null));
	}

	// ---- live

	/** 直播：itemid 的直播帖，新的在前；sinceid 时只给更新的，maxid 时给更早的一页 */
	private static void livePosts(StandInServer.Call call) throws IOException {
		List<JsonObject> posts = live.get(call.param("itemid"));
		if (posts == null) {
			call.json(content("-1", "直播不存在", "0", null));
			return;
		}
		call.json(content("0", "", "0", livePage(posts, call)));
	}

	/** {"live":[{comment_id, content}]}：比 sinceid 新的，或比 maxid 早的一页，或最新的一页 */
	private static JsonObject livePage(List<JsonObject> newestFirst, StandInServer.Call call) {
		long since = number(call.param("sinceid"));
		long max = number(call.param("maxid"));
		JsonArray page = new JsonArray();
		for (JsonObject p : newestFirst) {
			long id = number(str(p, p.has("comment_id") ? "comment_id" : "id"));
			if (page.size() < PAGE && (since < 0 || id > since) && (max < 0 || id < max)) {
				JsonObject block = new JsonObject();
				block.addProperty("comment_id", String.valueOf(id));
				block.addProperty("content", p.has("username") ? str(p, "username") + "：" + str(p, "content")
						: str(p, "content"));
				page.add(block);
			}
		}
		JsonObject data = new JsonObject();
		data.add("live", page);
		return data;
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// ---- search

	/** 搜索：标题或摘要含关键词的文章，新的在前，maxid 之后一页；关键词计入热词 */
	private static void search(StandInServer.Call call) throws IOException {
		// 客户端已编码过一次再按表单编码，这里再解一次
		String keyword = URLDecoder.decode(call.param("keyword"), StandardCharsets.UTF_8).trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		if (keyword.length() > 0) {
			keywords.put(keyword, keywords.containsKey(keyword) ? keywords.get(keyword) + 1 : 1);
			for (JsonObject a : articles) {
				if (str(a, "title").contains(keyword) || str(a, "summary").contains(keyword)) {
					found.add(a);
				}
			}
		}
		JsonArray data = new JsonArray();
		for (JsonObject a : after(found, call.param("maxid"))) {
			JsonObject entry = new JsonObject();
			for (String key : new String[] { "id", "title", "type", "tagid", "time", "summary" }) {
				entry.addProperty(key, str(a, key));
			}
			data.add(entry);
		}
		call.json(content("0", "", "0", data));
	}

	/** 热词：搜索次数多的在前，最多 8 个 */
	private static void keywords(StandInServer.Call call) throws IOException {
		List<Map.Entry<String, Integer>> sorted = new ArrayList<Map.Entry<String, Integer>>(keywords.entrySet());
		sorted.sort((x, y) -> y.getValue() - x.getValue());
		JsonArray data = new JsonArray();
		for (int i = 0; i < sorted.size() && i < 8; i++) {
			data.add(sorted.get(i).getKey());
		}
		call.json(content("0", "", "0", data));
	}
}
