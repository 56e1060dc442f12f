/*
 * Key names for passing vote positions and vote data between screens in Intent extras or fragment
 * argument bundles.
 */
package com.garlevel.systemdata;

// Intent传值的键
public class SystemIntentData {
	public static final String intent_vote_postion = "intent_vote_postion";
	public static final String intent_vote_data = "intent_vote_data";
	public static final String intent_votetopic_postion = "intent_votetopic_postion";
}
