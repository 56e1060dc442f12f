/*
 * Shared static state for the voting screens: four vote-type strings with voteType picking the
 * current one, the topic list (null until assigned), a VoteItem map and screen size fields.
 */
package com.garlevel.systemdata;

import com.garlevel.domain.VoteItem;
import com.garlevel.domain.VoteTopic;

import java.util.HashMap;
import java.util.List;

public class SystemDataForApp {
	public static String voteType0 = "text";//纯文字
	public static String voteType1 = "text_pic";//有图片和文字
	public static String voteType2 = "text_vs";//pk
	public static String voteType3 = "text_scale";//2个图片之间的投票；
	/**
	 * Starts as voteType0, the plain-text type; code that assigns another vote type changes it for
	 * every reader.
	 */
	public static String voteType = voteType0;
	
	public static List<VoteTopic> votes = null;  //投票数据
	public static String vote_action = "vote_action";
	public static HashMap<Integer, VoteItem> vote_map = new HashMap<Integer, VoteItem>(); //用户的数据

	/**
	 * Both sizes stay 0 until some code assigns them, so a reader must not divide by them before
	 * that.
	 */
	public static int screen_width=0; //屏幕的宽度
	public static int screen_hight=0; //屏幕的高度

	
}
