/*
 * Stand-in for the work server's poverty files (扶贫档案), /allucenter/api/poor/...:
 * the list of a worker's households, the keyword search, the detail, save and update.
 * Households are seeded from the "poor" key of seed.json ("villages": user id -> village committee
 * of that worker, "households": the records under the keys the detail reads, plus "userid", the
 * worker who keeps the file). The forms send some fields under other names; FORM_KEYS maps them.
 * State is taken afresh from each start's seed (StandInServer.seed).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PoorServer {

	private static final String POOR = "/allucenter/api/poor/";

	/** 表单字段 -> 详情字段；其余同名字段原样保存 */
	private static final Map<String, String> FORM_KEYS = new LinkedHashMap<String, String>();
	static {
		FORM_KEYS.put("name", "name");
		FORM_KEYS.put("idcard", "id_card");
		FORM_KEYS.put("address", "address");
		FORM_KEYS.put("tel", "tel");
		FORM_KEYS.put("fnum", "family_num");
		FORM_KEYS.put("familyNames", "familyNames");
		FORM_KEYS.put("income", "income");
		FORM_KEYS.put("occupation", "occupation");
		FORM_KEYS.put("pReason", "poor_reason");
		FORM_KEYS.put("measure", "overcome_poverty_measure");
		FORM_KEYS.put("prAddon", "prAddon");
		FORM_KEYS.put("ocpmAddon", "ocpmAddon");
		FORM_KEYS.put("bank", "bank");
		FORM_KEYS.put("accountnum", "account_num");
		FORM_KEYS.put("resperson", "responsible_person");
		FORM_KEYS.put("phone", "phone_num");
		FORM_KEYS.put("s1", "s1");
		FORM_KEYS.put("s2", "s2");
		FORM_KEYS.put("s3", "s3");
		FORM_KEYS.put("s4", "s4");
		FORM_KEYS.put("picture", "picture");
		FORM_KEYS.put("images", "images");
	}

	/** the seed the state below was taken from */
	private static JsonObject seededFrom;
	private static JsonObject villages;
	/** households, newest first */
	private static JsonArray households;

	static void register(Map<String, StandInServer.Route> routes) {
		routes.put(POOR + "list", PoorServer::list);
		routes.put(POOR + "search", PoorServer::search);
		routes.put(POOR + "detail", PoorServer::detail);
		routes.put(POOR + "save", PoorServer::save);
		routes.put(POOR + "update", PoorServer::update);
	}

	/** Routes run under StandInServer's lock, so the state is taken from a new start's seed here. */
	private static JsonArray households() {
		if (seededFrom != StandInServer.seed) {
			seededFrom = StandInServer.seed;
			JsonObject poor = seededFrom.getAsJsonObject("poor");
			villages = poor.getAsJsonObject("villages").deepCopy();
			households = new JsonArray();
			List<JsonObject> sorted = new ArrayList<JsonObject>();
			for (JsonElement e : poor.getAsJsonArray("households")) {
				sorted.add(e.getAsJsonObject().deepCopy());
			}
			sorted.sort((a, b) -> Integer.parseInt(str(b, "id")) - Integer.parseInt(str(a, "id")));
			for (JsonObject h : sorted) {
				households.add(h);
			}
		}
		return households;
	}

	/** 扶贫对象列表：userid 建档的贫困户，新建的在前，pnum 从 1 起，每页 psize 条 */
	private static void list(StandInServer.Call call) throws IOException {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : households()) {
			if (call.param("userid").equals(str(e.getAsJsonObject(), "userid"))) {
				found.add(e.getAsJsonObject());
			}
		}
		call.json(page(found, call));
	}

	/** 搜索：户主姓名或身份证号含 str 的贫困户(str 为空时全部)，分页同列表 */
	private static void search(StandInServer.Call call) throws IOException {
		String str = call.param("str").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : households()) {
			JsonObject h = e.getAsJsonObject();
			if (str(h, "name").contains(str) || str(h, "id_card").contains(str)) {
				found.add(h);
			}
		}
		call.json(page(found, call));
	}

	private static JsonObject page(List<JsonObject> found, StandInServer.Call call) {
		int pnum = number(call.param("pnum"), 1);
		int psize = number(call.param("psize"), 15);
		JsonArray rows = new JsonArray();
		for (int i = (pnum - 1) * psize; i >= 0 && i < found.size() && i < pnum * psize; i++) {
			JsonObject h = found.get(i);
			JsonObject row = new JsonObject();
			for (String key : new String[] { "id", "name", "cunweihui", "income", "picture" }) {
				row.addProperty(key, str(h, key));
			}
			rows.add(row);
		}
		JsonObject reply = new JsonObject();
		reply.add("data", rows);
		return reply;
	}

	/** 详情：id 对应的贫困户；没有时不带 data */
	private static void detail(StandInServer.Call call) throws IOException {
		JsonObject reply = new JsonObject();
		JsonObject h = find(call.param("id"));
		if (h != null) {
			JsonObject data = h.deepCopy();
			data.remove("userid");
			// seeded photos are "/files/..." paths; each one of the list gets this server's address
			data.addProperty("images", str(h, "images").replaceAll("(^|,)/files/", "$1" + call.base + "/files/"));
			reply.add("data", data);
		}
		call.json(reply);
	}

	/** 新增：户主姓名必填；新 id，状态 "0"(帮扶中)，村委会取建档人所在村，建档时间为现在 */
	private static void save(StandInServer.Call call) throws IOException {
		if (call.param("name").trim().length() == 0) {
			call.json(result("0", "户主姓名不能为空"));
			return;
		}
		int max = 0;
		for (JsonElement e : households()) {
			max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
		}
		JsonObject h = new JsonObject();
		h.addProperty("id", String.valueOf(max + 1));
		h.addProperty("userid", call.param("userid"));
		h.addProperty("cunweihui", villages.has(call.param("userid"))
				? villages.get(call.param("userid")).getAsString() : "");
		h.addProperty("status", "0");
		h.addProperty("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		h.addProperty("family_num", 0);
		fill(h, call);
		JsonArray all = new JsonArray();
		all.add(h);
		all.addAll(households);
		households = all;
		call.json(result("1", "保存成功"));
	}

	/** 修改：改送来的字段；images 是整组照片，送来的这组替换原有的(没送时为空) */
	private static void update(StandInServer.Call call) throws IOException {
		JsonObject h = find(call.param("id"));
		if (h == null) {
			call.json(result("0", "没有这个扶贫对象"));
			return;
		}
		h.addProperty("images", "");
		fill(h, call);
		call.json(result("1", "修改成功"));
	}

	private static void fill(JsonObject h, StandInServer.Call call) {
		for (Map.Entry<String, String> key : FORM_KEYS.entrySet()) {
			if (call.params.containsKey(key.getKey())) {
				String value = call.param(key.getKey()).trim();
				if (key.getValue().equals("family_num")) {
					h.addProperty("family_num", number(value, 0));
				} else {
					h.addProperty(key.getValue(), value);
				}
			}
		}
	}

	private static JsonObject find(String id) {
		for (JsonElement e : households()) {
			if (id.equals(str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject result(String code, String message) {
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.addProperty("message", message);
		result.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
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

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
