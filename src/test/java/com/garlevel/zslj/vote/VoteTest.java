/*
 * Tests the vote screens against a portal seeded with four topics, one for each view_type from 0
 * to 3, where each subtopic's subtopic_type holds its pick limit. start loads the votes through
 * VoteServer into the static SystemDataForApp.votes, and stop clears that and vote_map, which a
 * successful submit must leave empty, so no picks carry between tests. Helpers read a row straight
 * from the adapter of the list on a given pager page, read a checkbox's drawable and read vote
 * counts back from the portal's JSON. Each test makes picks, checks the limit and
 * unanswered-question toasts, in places across a recreate, then submits and checks which counts
 * rose to 1.
 */
package com.garlevel.zslj.vote;

import static com.garlevel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.TestSupport;
import com.garlevel.domain.Member;
import com.garlevel.portal.PortalServer;
import com.garlevel.server.VoteServer;
import com.garlevel.systemdata.SystemDataForApp;
import com.garlevel.systemdata.SystemIntentData;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.VoteDetailActivity;
import com.garlevel.zslj.detail.VoteSummaryDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoteTest {
	PortalServer portal;

	/**
	 * Every item starts at count 0, so a count of 1 after one submit marks exactly the picked
	 * items.
	 */
	static String item(int id, int sub) {
		return "{'voteitem_id':" + id + ",'votesubtopic_id':" + sub + ",'title':'项" + id
				+ "','description':'项说明','image':'','count':0}";
	}

	/**
	 * Each int[] is {subtopic id, item ids...}, and cap goes into every subtopic's subtopic_type.
	 * For example topic(1, 0, 1, {1, 1, 2}, {2, 3, 4}) is topic 1 with subtopic 1 (items 1, 2) and
	 * subtopic 2 (items 3, 4), each allowing one pick.
	 */
	static String topic(int id, int type, int cap, int[]... subs) {
		StringBuilder s = new StringBuilder();
		for (int[] sub : subs) {
			s.append(s.length() > 0 ? "," : "").append("{'votesubtopic_id':" + sub[0] + ",'votetopic_id':" + id
					+ ",'subtopic_type':" + cap + ",'title':'题" + sub[0] + "','description':'题说明','image':'','voteItems':[");
			for (int i = 1; i < sub.length; i++)
				s.append(i > 1 ? "," : "").append(item(sub[i], sub[0]));
			s.append("]}");
		}
		return "{'votetopic_id':" + id + ",'view_type':" + type + ",'title':'主题" + id
				+ "','description':'主题说明','image':'a.png','votesubtopics':[" + s + "]}";
	}

	@Before
	public void start() throws Exception {
		// In votes order: topic 1 (limit 1, items 1-4), topic 2 (limit 2, subtopic 3 with items
		// 5-7 and subtopic 6 with 16-17), topic 3 (limit 2, subtopic 4 with 8, 9, 12 and subtopic
		// 7 with 14-15), and topic 4 (limit 1, subtopic 5 with items 10-11).
		portal = TestSupport.portal("{'members':[{'id':1}],'votes':[" + topic(1, 0, 1, new int[] { 1, 1, 2 }, new int[] { 2, 3, 4 })
				+ "," + topic(2, 1, 2, new int[] { 3, 5, 6, 7 }, new int[] { 6, 16, 17 })
				+ "," + topic(3, 2, 2, new int[] { 4, 8, 9, 12 }, new int[] { 7, 14, 15 })
				+ "," + topic(4, 3, 1, new int[] { 5, 10, 11 }) + "]}");
		PublicValue.USER = member(1);
		new VoteServer().getVoteBean();
		// getVoteBean fills votes asynchronously, so the wait makes every test start with the data
		// loaded.
		assertTrue(waitUntil(() -> SystemDataForApp.votes != null));
	}

	@After
	public void stop() {
		portal.stop();
		PublicValue.USER = null;
		SystemDataForApp.votes = null;
		SystemDataForApp.vote_map.clear();
	}

	static Member member(int id) {
		return new Gson().fromJson("{'id':" + id + "}", Member.class);
	}

	/**
	 * Walks the portal's current votes JSON; -1 means no item has that id, which a real count of 0
	 * cannot be confused with.
	 */
	int count(int id) {
		for (JsonElement t : portal.array("votes"))
			for (JsonElement s : t.getAsJsonObject().getAsJsonArray("votesubtopics"))
				for (JsonElement i : s.getAsJsonObject().getAsJsonArray("voteItems"))
					if (i.getAsJsonObject().get("voteitem_id").getAsInt() == id)
						return i.getAsJsonObject().get("count").getAsInt();
		return -1;
	}

	/**
	 * Consumes the next started intent and fails unless it targets c.
	 */
	static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** 列表/网格第 pos 行（适配器所给的行，带它的点击） */
	static View row(Activity a, int page, int listId, int pos) {
		return row(a, page, listId, pos, null);
	}

	/** 同上，用回收的行 old 来显示 */
	static View row(Activity a, int page, int listId, int pos, View old) {
		// Child page of the pager holds that question's list; passing old makes the adapter reuse
		// a recycled row.
		ViewGroup pager = a.findViewById(R.id.viewpager_vote);
		AdapterView<?> list = pager.getChildAt(page).findViewById(listId);
		return list.getAdapter().getView(pos, old, list);
	}

	/** 勾选框显示的图片资源 */
	static int img(View box) {
		ImageView v = (ImageView) box.findViewById(R.id.isselected);
		// 0 when nothing is drawn, otherwise the resource id the drawable was created from.
		return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Success means the success toast, the screen finishing and vote_map emptied.
	 */
	static void submitted(Activity a) throws InterruptedException {
		a.findViewById(R.id.subitm_data).performClick();
		assertTrue(waitUntil(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(a.isFinishing());
		assertTrue(SystemDataForApp.vote_map.isEmpty());
	}

	static void toast(String text) {
		// Idles the main looper first, so a toast posted to it is shown before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The tests pass the topic's view_type as action and its 0-based index in votes as position,
	 * so vote(2, 2) opens topic 3.
	 */
	static Intent vote(int action, int position) {
		return new Intent().putExtra(SystemDataForApp.vote_action, action)
				.putExtra(SystemIntentData.intent_vote_postion, position);
	}

	@Test
	public void textVoteFromTopicListThroughSummary() throws Exception {
		VoteMainActivity main = Robolectric.buildActivity(VoteMainActivity.class).setup().get();
		AdapterView<?> grid = main.findViewById(R.id.vote_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		// Grid position 0 is topic 1, which opens its summary before the question screen.
		grid.performItemClick(null, 0, 0);
		Intent summaryIntent = next(main, VoteSummaryDetailActivity.class);
		VoteSummaryDetailActivity summary = Robolectric.buildActivity(VoteSummaryDetailActivity.class, summaryIntent).setup().get();
		assertEquals("主题1", ((TextView) summary.findViewById(R.id.title)).getText().toString());
		summary.findViewById(R.id.t1_next).performClick();
		ActivityController<VotetextActivity> screen = Robolectric.buildActivity(VotetextActivity.class, next(summary, VotetextActivity.class)).setup();
		VotetextActivity text = screen.get();
		// One circle image per subtopic of topic 1.
		assertEquals(2, ((ViewGroup) text.findViewById(R.id.layout_circle_images_dzb)).getChildCount());

		row(text, 0, R.id.vote_list, 0).performClick();
		text = screen.recreate().get(); // 转屏后所选仍显示、仍计入
		View r0 = row(text, 0, R.id.vote_list, 0);
		assertEquals(R.drawable.icon_data_select, img(r0));
		// Row 1 drawn into row 0's recycled view must show unchecked rather than keep row 0's
		// checked icon.
		assertEquals(R.drawable.checkbox_off, img(row(text, 0, R.id.vote_list, 1, r0))); // 回收的行
		row(text, 0, R.id.vote_list, 1).performClick();
		// The limit of 1 is already used by item 1, so picking item 2 is refused.
		toast("最多选择1个");
		text.findViewById(R.id.subitm_data).performClick();
		// Subtopic 2 has no pick, so submit is blocked.
		toast("第2题还没有选择");
		((ViewPager) text.findViewById(R.id.viewpager_vote)).setCurrentItem(1);
		// Row 1 on page 2 is item 4.
		row(text, 1, R.id.vote_list, 1).performClick();
		submitted(text);
		// Item 1 was picked before the recreate, item 2 was refused and item 4 was picked on page
		// 2.
		assertEquals(1, count(1));
		assertEquals(0, count(2));
		assertEquals(1, count(4));
		// 回到主题列表时重新读取投票数据
		shadowOf(main).receiveResult(summaryIntent, Activity.RESULT_OK, null);
		// votes[0], subtopic index 1, item index 1 is item 4; its count of 1 shows main reloaded
		// the votes when the result came back.
		assertTrue(waitUntil(() -> SystemDataForApp.votes.get(0).getVotesubtopics().get(1).getVoteItems().get(1).getCount() == 1));
	}

	@Test
	public void pictureVoteCapsPicksAndOpensItemDetail() throws Exception {
		ActivityController<VoteActivity> screen = Robolectric.buildActivity(VoteActivity.class, vote(1, 1)).setup();
		row(screen.get(), 0, R.id.gridview, 1).findViewById(R.id.isselected_1).performClick();
		VoteActivity left = screen.recreate().get(); // 转屏后去掉已勾的，仍最多选两个
		// Item 6 is still checked after the recreate, so rows 1, 0, 1, 2 uncheck 6, check 5, check
		// 6 again and have item 7 refused.
		for (int i : new int[] { 1, 0, 1, 2 })
			row(left, 0, R.id.gridview, i).findViewById(R.id.isselected_1).performClick();
		toast("最多选择2个");
		left.onBackPressed(); // 勾选后返回，不提交
		VoteMainActivity main = Robolectric.buildActivity(VoteMainActivity.class).setup().get();
		((AdapterView<?>) main.findViewById(R.id.vote_gridview)).performItemClick(null, 1, 1);
		VoteActivity a = Robolectric.buildActivity(VoteActivity.class, vote(1, 1)).setup().get();
		View c0 = row(a, 0, R.id.gridview, 0);
		c0.findViewById(R.id.isselected_1).performClick();
		row(a, 0, R.id.gridview, 2).findViewById(R.id.isselected_1).performClick();
		// Items 5 and 7 fill the limit of 2, so item 6 is refused.
		row(a, 0, R.id.gridview, 1).findViewById(R.id.isselected_1).performClick();
		toast("最多选择2个");
		// Tapping an item's image opens that item's own detail.
		c0.findViewById(R.id.image).performClick();
		VoteDetailActivity d = Robolectric.buildActivity(VoteDetailActivity.class, next(a, VoteDetailActivity.class)).setup().get();
		assertEquals("项5", ((TextView) d.findViewById(R.id.title)).getText().toString());
		a.findViewById(R.id.vote_detail).performClick();
		// vote_detail opens the current subtopic's detail, subtopic 3 here.
		assertEquals("题3", next(a, VoteDetailActivity.class).getStringExtra("title"));
		a.findViewById(R.id.subitm_data).performClick(); // 第 1 题选满两项，第 2 题未选
		toast("第2题还没有选择");
		// Row 0 on page 2 is item 16.
		row(a, 1, R.id.gridview, 0).findViewById(R.id.isselected_1).performClick();
		submitted(a);
		assertEquals(1, count(16));
		assertEquals(1, count(5));
		assertEquals(0, count(6));
		// Item 6, picked only on the abandoned screen, stays at 0.
		assertEquals(1, count(7));
	}

	@Test
	public void pieVoteRefusesIncompleteAndUnknownMember() throws Exception {
		ActivityController<VotepieActivity> screen = Robolectric.buildActivity(VotepieActivity.class, vote(2, 2)).setup();
		VotepieActivity a = screen.get();
		// Nothing is picked yet, so submit stops at the first question.
		a.findViewById(R.id.subitm_data).performClick();
		toast("第1题还没有选择");
		a.findViewById(R.id.vote_detail).performClick();
		assertEquals("题4", next(a, VoteDetailActivity.class).getStringExtra("title"));
		// b0 is item 8's checkbox and r1 is item 9's row.
		View b0 = row(a, 0, R.id.gridview, 0).findViewById(R.id.isselected), r1 = row(a, 0, R.id.gridview, 1);
		b0.performClick();
		b0.performClick(); // 未选满时去掉
		assertEquals(R.drawable.checkbox_off, img(b0));
		b0.performClick();
		r1.findViewById(R.id.isselected).performClick();
		// With both 8 and 9 picked, removing 8 must still be allowed.
		b0.performClick(); // 选满时去掉
		assertEquals(R.drawable.checkbox_off, img(b0));
		// Row 0 drawn into r1's recycled view shows item 8 as unchecked.
		assertEquals(R.drawable.checkbox_off, img(row(a, 0, R.id.gridview, 0, r1))); // 回收的行
		a = screen.recreate().get(); // 转屏后去掉已勾的，仍最多选两个
		// Item 9 is still checked after the recreate, so rows 1, 0, 1, 2 uncheck 9, check 8, check
		// 9 again and have item 12 refused.
		for (int i : new int[] { 1, 0, 1, 2 })
			row(a, 0, R.id.gridview, i).findViewById(R.id.isselected).performClick();
		toast("最多选择2个");
		a.findViewById(R.id.subitm_data).performClick(); // 第 1 题选满两项，第 2 题未选
		toast("第2题还没有选择");
		row(a, 1, R.id.gridview, 0).findViewById(R.id.isselected).performClick();
		// Member 9 is unknown to the portal, so submitting fails and the screen stays open;
		// switching back to member 1 and resubmitting succeeds with the same picks.
		PublicValue.USER = member(9);
		a.findViewById(R.id.subitm_data).performClick();
		assertTrue(waitUntil(() -> "投票失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());
		PublicValue.USER = member(1);
		submitted(a);
		// Items 8 and 9 were picked on page 1, 12 was refused and 14 was picked on page 2.
		assertEquals(1, count(8));
		assertEquals(1, count(9));
		assertEquals(0, count(12));
		assertEquals(1, count(14));
	}

	@Test
	public void versusVoteKeepsOneSide() throws Exception {
		// Topic 4 has a single subtopic 5 with items 10 and 11 as its two sides.
		VoteActivity a = Robolectric.buildActivity(VoteActivity.class, vote(3, 3)).setup().get();
		a.findViewById(R.id.vote_detail).performClick();
		assertEquals("题5", next(a, VoteDetailActivity.class).getStringExtra("title"));
		a.findViewById(R.id.viewpoint1_count).performClick();
		// Choosing the second side after the first leaves only item 11 counted.
		a.findViewById(R.id.viewpoint2_count).performClick();
		submitted(a);
		assertEquals(0, count(10));
		assertEquals(1, count(11));
	}
}
