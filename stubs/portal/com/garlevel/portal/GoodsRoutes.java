package com.garlevel.portal;

import static com.garlevel.portal.PortalServer.id;
import static com.garlevel.portal.PortalServer.num;
import static com.garlevel.portal.PortalServer.ok;
import static com.garlevel.portal.PortalServer.ret;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * 商品的接口：按种类分页（第一页前加一条轮播）、详细、发布；会员的购物车、订单与商品码
 */
final class GoodsRoutes {
	static void add(PortalServer s) {
		s.routes.put("goodslist.do", p -> {
			int type = num(p, "type", 0), startid = num(p, "startid", -1);
			JsonArray page = PortalServer.page(s.array("goods"), "id", o -> id(o, "type") == type, startid,
					num(p, "count", 10));
			if (startid > 0 || page.size() == 0)
				return ok(page);
			// 轮播：本种类商品的封面图
			JsonArray images = new JsonArray();
			for (JsonElement e : s.array("goods"))
				if (id(e.getAsJsonObject(), "type") == type && e.getAsJsonObject().has("faceimage"))
					images.add(e.getAsJsonObject().get("faceimage"));
			JsonObject banner = new JsonObject();
			banner.addProperty("id", 0);
			banner.addProperty("type", type);
			banner.add("images", images);
			JsonArray out = new JsonArray();
			out.add(banner);
			out.addAll(page);
			return ok(out);
		});
		s.routes.put("goodsdetail.do", p -> {
			JsonObject g = s.find("goods", "id", num(p, "gid", 0));
			return g == null ? ret(0, "没有这个商品") : ok(g);
		});
		s.routes.put("goodsissue.do", p -> {
			String name = p.getOrDefault("goodsname", "").trim();
			double price;
			try {
				price = Double.parseDouble(p.get("price"));
			} catch (Exception e) {
				price = -1;
			}
			if (name.isEmpty() || !(price > 0))
				return ret(0, "发布失败");
			JsonObject g = new JsonObject();
			g.addProperty("id", s.nextId("goods", "id"));
			g.addProperty("type", num(p, "type", 0));
			g.addProperty("goodsname", name);
			g.addProperty("price", price);
			g.addProperty("description", p.getOrDefault("description", ""));
			g.addProperty("memberid", num(p, "memberid", 0));
			s.array("goods").add(g);
			return ret(1, "发布成功");
		});
		s.routes.put("carts.do", p -> ok(items(s, s.array("carts"), num(p, "memberid", 0))));
		s.routes.put("orders.do", p -> {
			JsonArray out = new JsonArray();
			int member = num(p, "memberid", 0);
			for (JsonElement e : s.array("orders")) {
				JsonObject o = e.getAsJsonObject();
				if (id(o, "memberid") != member)
					continue;
				JsonObject order = new JsonObject();
				order.add("orderno", o.get("orderno"));
				order.add("state", o.get("state"));
				order.add("items", items(s, o.getAsJsonArray("items"), -1));
				out.add(order);
			}
			return ok(out);
		});
		s.routes.put("goodscode.do", p -> {
			int member = num(p, "memberid", 0);
			if (s.find("members", "id", member) == null)
				return ret(0, "请先登录");
			JsonObject c = s.find("goodscodes", "memberid", member);
			if (c == null) {
				c = new JsonObject();
				c.addProperty("memberid", member);
				c.addProperty("code", String.format("%08d", new Random().nextInt(100000000)));
				s.array("goodscodes").add(c);
			}
			return ok(c.get("code"));
		});
	}

	/** {goodsid,count} 行（member>=0 时只取该会员的）换成 {goods,count} */
	static JsonArray items(PortalServer s, JsonArray rows, int member) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject r = e.getAsJsonObject();
			JsonObject g = s.find("goods", "id", id(r, "goodsid"));
			if (g == null || member >= 0 && id(r, "memberid") != member)
				continue;
			JsonObject item = new JsonObject();
			item.add("goods", g);
			item.addProperty("count", id(r, "count"));
			out.add(item);
		}
		return out;
	}
}
