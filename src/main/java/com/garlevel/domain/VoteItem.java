package com.garlevel.domain;

import java.io.Serializable;

/**
 * 投票选项
 */
public class VoteItem implements Serializable {
	private int voteitem_id;
	private int votesubtopic_id;
	private String title;
	private String description;
	private String image;
	private int priority;
	private int count;
	public boolean isSelected;

	public int getVoteitem_id() {
		return voteitem_id;
	}

	public int getVotesubtopic_id() {
		return votesubtopic_id;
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

	public int getPriority() {
		return priority;
	}

	public int getCount() {
		return count;
	}
}
