/*
 * Loads vote topics and submits a ballot, each on its own background thread so the network call
 * stays off the UI thread. Results are shared through static fields of SystemDataForApp: the topic
 * list, and vote_map, which is cleared after a successful vote.
 */
package com.garlevel.server;

import android.app.Activity;
import android.widget.Toast;

import com.garlevel.domain.Member;
import com.garlevel.domain.VoteItem;
import com.garlevel.domain.VoteTopic;
import com.garlevel.systemdata.SystemDataForApp;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 投票
 */
public class VoteServer extends BaseServer {
	/** 后台读取投票主题到 SystemDataForApp.votes */
	public void getVoteBean() {
		new Thread() {
			public void run() {
				List<VoteTopic> votes = data(api("votes.do"), new TypeToken<List<VoteTopic>>() {}.getType());
				// On failure the topics loaded earlier are kept.
				if (votes != null)
					SystemDataForApp.votes = votes;
			}
		}.start();
	}

	/** 提交所选的投票项；成功时清空所选并关闭投票页面 */
	public void subitmVoteType0(final Member member, HashMap<Integer, VoteItem> selected,
			final Activity activity, final String topicId) {
		final StringBuilder items = new StringBuilder();
		// Joins the selected item ids with commas in the map's iteration order, e.g. keys 3 and 7
		// give "3,7"; with no selection the items string is empty.
		for (Integer id : selected.keySet())
			items.append(items.length() > 0 ? "," : "").append(id);
		new Thread() {
			public void run() {
				// A guest vote with no member is sent with member id 0.
				final boolean ok = ok(api("vote.do", "memberid", member == null ? 0 : member.getId(),
						"topicid", topicId, "items", items));
				// The toasts and finish must run on the UI thread, so the result is handed back
				// there.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (ok) {
							Toast.makeText(activity, "投票成功", Toast.LENGTH_SHORT).show();
							SystemDataForApp.vote_map.clear();
							activity.finish();
						} else {
							Toast.makeText(activity, "投票失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
