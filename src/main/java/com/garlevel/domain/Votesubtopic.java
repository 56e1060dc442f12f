package com.garlevel.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 投票子题；subtopic_type 为可选个数
 */
public class Votesubtopic implements Serializable {
	private int votesubtopic_id;
	private int votetopic_id;
	private int view_type;
	private int subtopic_type = 1;
	private String title;
	private String description;
	private String image;
	private List<VoteItem> voteItems;

	public int getVotesubtopic_id() {
		return votesubtopic_id;
	}

	public int getVotetopic_id() {
		return votetopic_id;
	}

	public int getView_type() {
		return view_type;
	}

	public int getSubtopic_type() {
		return subtopic_type;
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

	public List<VoteItem> getVoteItems() {
		return voteItems;
	}
}
