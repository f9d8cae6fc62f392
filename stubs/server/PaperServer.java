/*
 * Stand-in for the content server's newspaper part, /i/paper/...: the issues
 * of a paper with their dates, the pages of an issue with their hot areas (coordinates scaled to the asked w and h),
 * the articles of an issue grouped by page and paged by the last page's group name, which is also what the issue
 * download reads. Seeded from the "paper" key of seed.json: paper e_name -> issues (newest first), each with a date
 * (yyyyMMdd), a timestamp and its pages {pagenum, name, img, areas:[{newsid, coords}]}; coords are the corner points
 * "x1,y1,x2,y2,..." of a polygon on a page of FRAME_W x FRAME_H. The articles themselves are the content seed's
 * articles (details come from ContentServer).
 */
package server;

import static server.StandInServer.content;
import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

class PaperServer {

	/** 种子里热区坐标所在的版面大小 */
	private static final int FRAME_W = 1000;
	private static final int FRAME_H = 1420;
	/** 列表每次回的版数 */
	private static final int PAGES = 2;

	static void register(Map<String, StandInServer.Route> routes) {
		routes.put("/i/paper/getprepaper.json", PaperServer::history);
		routes.put("/i/paper/getcoordslist.json", PaperServer::pages);
		routes.put("/i/paper/getlist.json", PaperServer::list);
	}

	private static JsonArray issues(StandInServer.Call call) {
		JsonObject papers = StandInServer.seed.getAsJsonObject("paper");
		String name = call.param("paperename");
		return papers != null && papers.has(name) ? papers.getAsJsonArray(name) : new JsonArray();
	}

	/** date(yyyy-MM-dd 或 yyyyMMdd)当天或之前最近的一期；没有 date 时为最新一期 */
	private static JsonObject issue(StandInServer.Call call) {
		String date = call.param("date").replace("-", "");
		for (JsonElement e : issues(call)) {
			if (date.length() == 0 || str(e.getAsJsonObject(), "date").compareTo(date) <= 0) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 往期：该报各期的日期，新的在前(裸数组) */
	private static void history(StandInServer.Call call) throws IOException {
		JsonArray dates = new JsonArray();
		for (JsonElement e : issues(call)) {
			JsonObject d = new JsonObject();
			d.addProperty("date", str(e.getAsJsonObject(), "date"));
			dates.add(d);
		}
		call.json(dates);
	}

	/** 版面：一期的各版图片和热区，坐标按 w、h 缩放；timestamp 与该期相同时 code 1(无更新) */
	private static void pages(StandInServer.Call call) throws IOException {
		JsonObject issue = issue(call);
		if (issue == null) {
			call.json(content("-1", "没有这一期", "0", null));
			return;
		}
		if (str(issue, "timestamp").equals(call.param("timestamp"))) {
			call.json(content("1", "版面没有更新", str(issue, "timestamp"), null));
			return;
		}
		double sx = number(call.param("w"), FRAME_W) / FRAME_W;
		double sy = number(call.param("h"), FRAME_H) / FRAME_H;
		JsonArray pages = new JsonArray();
		for (JsonElement e : issue.getAsJsonArray("pages")) {
			JsonObject p = e.getAsJsonObject();
			JsonArray areas = new JsonArray();
			for (JsonElement a : p.getAsJsonArray("areas")) {
				String[] xy = str(a.getAsJsonObject(), "coords").split(",");
				StringBuilder coords = new StringBuilder();
				for (int i = 0; i < xy.length; i++) {
					coords.append(i == 0 ? "" : ",").append(Math.round(Double.parseDouble(xy[i].trim()) * (i % 2 == 0 ? sx : sy)));
				}
				JsonObject area = new JsonObject();
				area.addProperty("newsid", str(a.getAsJsonObject(), "newsid"));
				area.addProperty("coords", coords.toString());
				areas.add(area);
			}
			JsonObject page = new JsonObject();
			page.addProperty("pagenum", str(p, "pagenum"));
			page.addProperty("img", str(p, "img"));
			page.add("areas", areas);
			pages.add(page);
		}
		call.json(content("0", "", str(issue, "timestamp"), pages));
	}

	/** 列表：一期的文章按版分组(组名"第N版：版名")，maxid 为上次最后一组的组名时给其后几版；没有更多时 code 1 */
	private static void list(StandInServer.Call call) throws IOException {
		JsonObject issue = issue(call);
		JsonArray groups = new JsonArray();
		boolean after = call.param("maxid").length() == 0;
		for (JsonElement e : issue == null ? new JsonArray() : issue.getAsJsonArray("pages")) {
			JsonObject p = e.getAsJsonObject();
			String name = "第" + str(p, "pagenum") + "版：" + str(p, "name");
			if (after && groups.size() < PAGES) {
				JsonArray rows = new JsonArray();
				for (JsonElement a : p.getAsJsonArray("areas")) {
					JsonObject article = article(str(a.getAsJsonObject(), "newsid"));
					if (article != null) {
						rows.add(row(article));
					}
				}
				JsonObject group = new JsonObject();
				group.addProperty("group_name", name);
				group.add("items", rows);
				groups.add(group);
			}
			after = after || name.equals(call.param("maxid"));
		}
		if (groups.size() == 0) {
			call.json(content("1", "没有更多了", "0", null));
		} else {
			call.json(content("0", "", str(issue, "timestamp"), groups));
		}
	}

	/** 种子里的文章(详情由 ContentServer 给) */
	private static JsonObject article(String id) {
		for (JsonElement e : StandInServer.seed.getAsJsonObject("content").getAsJsonArray("articles")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject row(JsonObject article) {
		JsonObject item = new JsonObject();
		for (String key : new String[] { "id", "title", "type", "tagid", "cover", "time" }) {
			if (article.has(key)) {
				item.add(key, article.get(key));
			}
		}
		item.addProperty("description", str(article, "summary"));
		item.addProperty("redirect_type", "1");
		JsonArray subs = new JsonArray();
		subs.add(item);
		JsonObject row = new JsonObject();
		row.addProperty("style", "base_type1");
		row.add("items_sub", subs);
		return row;
	}

	private static double number(String s, int otherwise) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
