package com.garlevel.domain;

import java.util.List;

/**
 * 投票主题；view_type: 0 文字, 1 图片, 2 饼图, 3 对决
 */
public class VoteTopic {
	private int votetopic_id;
	private int view_type;
	private String title;
	private String description;
	private String image;
	private List<Votesubtopic> votesubtopics;

	public int getView_type() {
		return view_type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public List<Votesubtopic> getVotesubtopics() {
		return votesubtopics;
	}
}
