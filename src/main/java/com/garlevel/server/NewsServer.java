/*
 * Wraps the news endpoints: each method passes its arguments as name/value pairs to api, and data
 * turns the JSON reply into beans of the requested type, so the list call yields NewsPub objects
 * and the detail call returns either raw text or a bean.
 */
package com.garlevel.server;

import com.garlevel.domain.NewsPub;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 新闻列表与详细
 */
public class NewsServer extends BaseServer {
	/** 某类型（stype）的新闻，cid 为 0 时不分栏目 */
	public List<NewsPub> getNewsList(int startid, int count, int stype, int cid, String hardid) {
		return data(api("newslist.do", "startid", startid, "count", count, "stype", stype, "cid", cid,
				"hardid", hardid), new TypeToken<List<NewsPub>>() {}.getType());
	}

	/** 新闻详细的 JSON 文本 {"ret":1,"data":{...}} */
	public String getNewsDetail(int newsID, int memberid, String uid) {
		return api("newsdetail.do", "newsid", newsID, "memberid", memberid, "uid", uid);
	}

	/**
	 * Reuses getNewsDetail, so both detail calls send the same request and differ only in whether
	 * the reply is parsed.
	 */
	public NewsPub getNewsDetailBean(int newsID, int memberid, String uid) {
		return data(getNewsDetail(newsID, memberid, uid), NewsPub.class);
	}
}
