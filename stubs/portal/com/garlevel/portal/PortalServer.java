package com.garlevel.portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the news portal the app talks to (/app/*.do, /pic/mid/, /pic/big/): a small HTTP
 * server that keeps one JSON data file in memory and answers from it, doing the real work on it
 * (paging, members, comments, votes, goods). Run: PortalServer data.json [port].
 */
public class PortalServer {
	public interface Route {
		Object answer(Map<String, String> p);
	}

	final JsonObject data;
	final File dir;
	final Map<String, Route> routes = new HashMap<>();
	private HttpServer http;

	public PortalServer(String json, File dir) {
		this.data = JsonParser.parseString(json).getAsJsonObject();
		this.dir = dir;
		addNews();
		addMembers();
		addVotes();
		GoodsRoutes.add(this);
	}

	public static PortalServer load(File file) throws IOException {
		return new PortalServer(Files.readString(file.toPath()), file.getAbsoluteFile().getParentFile());
	}

	/** 在 127.0.0.1 上启动，port 为 0 时取空闲端口；返回端口 */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = load(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("portal stand-in on 127.0.0.1:" + port);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		int code = 200;
		String type = "application/json; charset=UTF-8";
		if (path.startsWith("/pic/")) {
			File f = new File(dir, path.substring(path.indexOf('/', 5) + 1));
			if (f.isFile() && f.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
				body = Files.readAllBytes(f.toPath());
				type = "image/png";
			} else {
				body = new byte[0];
				code = 404;
			}
		} else if (path.startsWith("/html/")) {// 新闻网页版：标题与正文
			JsonObject n;
			synchronized (data) {
				n = find("news", "id", num(Map.of("id", path.substring(6).replace(".html", "")), "id", 0));
			}
			body = n == null ? new byte[0] : ("<html><head><meta charset=\"UTF-8\"><title>" + text(n, "title") + "</title></head><body><h1>"
					+ text(n, "title") + "</h1><p>" + text(n, "body") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
			code = n == null ? 404 : 200;
			type = "text/html; charset=UTF-8";
		} else {
			Route r = routes.get(path.substring(path.lastIndexOf('/') + 1));
			if (r == null) {
				body = new byte[0];
				code = 404;
			} else {
				Map<String, String> p = form(ex.getRequestURI().getRawQuery());
				p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				Object answer;
				synchronized (data) {
					answer = r.answer(p);
				}
				body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> form(String s) {
		Map<String, String> p = new HashMap<>();
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
			}
		return p;
	}

	static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	// ---- 工具 ----
	public JsonArray array(String name) {
		if (!data.has(name))
			data.add(name, new JsonArray());
		return data.getAsJsonArray(name);
	}

	static JsonObject ret(int ret, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", ret);
		o.addProperty("msg", msg);
		return o;
	}

	static JsonObject ok(JsonElement d) {
		JsonObject o = ret(1, "ok");
		o.add("data", d);
		return o;
	}

	static int num(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(p.get(k).trim());
		} catch (Exception e) {
			return def;
		}
	}

	static String text(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsString().replace("&", "&amp;").replace("<", "&lt;") : "";
	}

	static int id(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsInt() : 0;
	}

	public JsonObject find(String name, String key, int id) {
		for (JsonElement e : array(name))
			if (id(e.getAsJsonObject(), key) == id)
				return e.getAsJsonObject();
		return null;
	}

	public int nextId(String name, String key) {
		int max = 0;
		for (JsonElement e : array(name))
			max = Math.max(max, id(e.getAsJsonObject(), key));
		return max + 1;
	}

	/** 按 id 从大到小，取 id 小于 startid（startid<=0 为第一页）的 count 条 */
	public static JsonArray page(JsonArray all, String key, Predicate<JsonObject> keep, int startid, int count) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : all) {
			JsonObject o = e.getAsJsonObject();
			if (keep.test(o) && (startid <= 0 || id(o, key) < startid))
				list.add(o);
		}
		list.sort((a, b) -> id(b, key) - id(a, key));
		JsonArray out = new JsonArray();
		for (JsonObject o : list.subList(0, Math.min(count, list.size())))
			out.add(o);
		return out;
	}

	/** 新闻的副本，带上跟帖数 */
	static JsonObject counted(JsonObject n) {
		n = n.deepCopy();
		n.addProperty("commentcount", n.has("comments") ? n.getAsJsonArray("comments").size() : 0);
		return n;
	}

	static JsonArray counted(JsonArray news) {
		JsonArray out = new JsonArray();
		for (JsonElement e : news)
			out.add(counted(e.getAsJsonObject()));
		return out;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	// ---- 新闻 ----
	private void addNews() {
		routes.put("categorys.do", p -> ok(array(p.getOrDefault("type", "word_news_category"))));
		routes.put("adimg.do", p -> ok(data.get("adimg")));
		routes.put("indexnews.do", p -> {
			int cid = num(p, "cid", 0);
			return ok(counted(page(array("news"), "id", o -> id(o, "cid") == cid, num(p, "startid", -1), num(p, "count", 10))));
		});
		routes.put("newslist.do", p -> {
			int cid = num(p, "cid", 0), stype = num(p, "stype", 0);
			return ok(counted(page(array("news"), "id", o -> id(o, "stype") == stype && (cid == 0 || id(o, "cid") == cid),
					num(p, "startid", -1), num(p, "count", 10))));
		});
		routes.put("newsdetail.do", p -> {
			JsonObject n = find("news", "id", num(p, "newsid", 0));
			if (n == null)
				return ret(0, "没有这条新闻");
			return ok(counted(n));
		});
		routes.put("postcomment.do", p -> {
			JsonObject n = find("news", "id", num(p, "newsid", 0));
			JsonObject m = find("members", "id", num(p, "memberid", 0));
			String content = p.getOrDefault("content", "").trim();
			if (n == null || m == null || content.isEmpty())
				return ret(0, "跟帖失败");
			if (!n.has("comments"))
				n.add("comments", new JsonArray());
			JsonObject c = new JsonObject();
			c.addProperty("commentperson", m.get("nickname").getAsString());
			c.addProperty("ptime", now());
			c.addProperty("content", content);
			JsonArray old = n.getAsJsonArray("comments");
			JsonArray comments = new JsonArray();
			comments.add(c);
			comments.addAll(old);
			n.add("comments", comments);
			return ret(1, "跟帖成功");
		});
		routes.put("commentlist.do", p -> {
			JsonObject n = find("news", "id", num(p, "newsid", 0));
			JsonArray out = new JsonArray();
			if (n != null && n.has("comments")) {
				JsonArray all = n.getAsJsonArray("comments");
				int count = num(p, "count", 10), from = (num(p, "page", 1) - 1) * count;
				for (int i = Math.max(from, 0); i < all.size() && i < from + count; i++)
					out.add(all.get(i));
			}
			return ok(out);
		});
	}

	// ---- 会员 ----
	static JsonObject pub(JsonObject m) {
		JsonObject o = m.deepCopy();
		o.remove("password");
		return o;
	}

	public JsonObject member(String memcode) {
		for (JsonElement e : array("members"))
			if (e.getAsJsonObject().get("memcode").getAsString().equals(memcode))
				return e.getAsJsonObject();
		return null;
	}

	private void addMembers() {
		routes.put("login.do", p -> {
			JsonObject m = member(p.getOrDefault("memcode", ""));
			if (m == null || !m.get("password").getAsString().equals(p.get("password")))
				return ret(0, "用户名或密码错误");
			return ok(pub(m));
		});
		routes.put("register.do", p -> {
			if (member(p.getOrDefault("memcode", "")) != null)
				return ret(0, "用户名已存在");
			JsonObject m = new JsonObject();
			m.addProperty("id", nextId("members", "id"));
			for (String k : new String[] { "memcode", "password", "phone", "email", "nickname", "userword" })
				m.addProperty(k, p.getOrDefault(k, ""));
			array("members").add(m);
			return ret(1, "注册成功");
		});
		routes.put("findpwd.do", p -> {
			JsonObject m = member(p.getOrDefault("memcode", ""));
			if (m != null && m.has("email") && m.get("email").getAsString().equalsIgnoreCase(p.getOrDefault("email", "")))
				return ret(1, "密码已发送到您的邮箱");
			return ret(0, "用户名与邮箱不匹配");
		});
		routes.put("login3.do", p -> {
			JsonObject m = member(p.getOrDefault("memcode", ""));
			if (m == null) {
				m = new JsonObject();
				m.addProperty("id", nextId("members", "id"));
				for (String k : new String[] { "memcode", "password", "nickname", "userpic", "platform" })
					m.addProperty(k, p.getOrDefault(k, ""));
				array("members").add(m);
			}
			return ok(pub(m));
		});
		routes.put("updateuser.do", p -> {
			JsonObject m = find("members", "id", num(p, "memberid", 0));
			if (m == null)
				return ret(0, "保存失败");
			for (String k : new String[] { "nickname", "phone", "email" })
				m.addProperty(k, p.getOrDefault(k, ""));
			return ret(1, "保存成功");
		});
	}

	// ---- 投票 ----
	private void addVotes() {
		routes.put("votes.do", p -> ok(array("votes")));
		routes.put("vote.do", p -> {
			String items = p.getOrDefault("items", "");
			if (items.isEmpty() || find("members", "id", num(p, "memberid", 0)) == null)
				return ret(0, "投票失败");
			for (String s : items.split(","))
				for (JsonElement t : array("votes"))
					for (JsonElement st : t.getAsJsonObject().getAsJsonArray("votesubtopics"))
						for (JsonElement it : st.getAsJsonObject().getAsJsonArray("voteItems")) {
							JsonObject item = it.getAsJsonObject();
							if (id(item, "voteitem_id") == Integer.parseInt(s.trim()))
								item.addProperty("count", id(item, "count") + 1);
						}
			return ret(1, "投票成功");
		});
	}
}
