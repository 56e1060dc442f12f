package com.garlevel.server;

import com.garlevel.domain.NewsPub;
import com.garlevel.tools.PublicValue;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 首页栏目新闻（含跑马灯、便民、广告条目）
 */
public class IndexTabServer extends BaseServer {
	/** startid 为 -1 时取第一页，否则取 id 小于 startid 的下一页；网络不通时为 null */
	public List<NewsPub> getNewsList(int startid, int cid, int count, String ad, int hardid) {
		return data(api("indexnews.do", "startid", startid, "cid", cid, "count", count, "ad", ad,
				"hardid", hardid), new TypeToken<List<NewsPub>>() {}.getType());
	}

	/** 一类栏目（文字、图文、视频新闻或商品，以其缓存文件名为类别）的 JSON 数组文本 */
	public String getCategoryJson(String type) {
		Object data = data(api("categorys.do", "type", type), Object.class);
		return data == null ? null : gson.toJson(data);
	}

	/** 启动广告图片的地址 */
	public String getAdImagePath() {
		String path = data(api("adimg.do"), String.class);
		return path == null || path.startsWith("http") ? path : PublicValue.IMAGESERVERPATH_BIG + path;
	}
}
