package com.garlevel.server;

import com.garlevel.domain.Comment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 新闻跟帖
 */
public class NewsCommentServer extends BaseServer {
	public boolean postComment(String content, int newsID, int memberId, String memcode) {
		return postComment(content, newsID, memberId, memcode, "");
	}

	public boolean postComment(String content, int newsID, int memberId, String memcode, String uid) {
		return ok(api("postcomment.do", "content", content, "newsid", newsID, "memberid", memberId,
				"memcode", memcode, "uid", uid));
	}

	/** 第 page 页（从 1 开始）的跟帖，最新的在前 */
	public List<Comment> getCommentList(int newsID, int page, int count) {
		return data(api("commentlist.do", "newsid", newsID, "page", page, "count", count),
				new TypeToken<List<Comment>>() {}.getType());
	}
}
