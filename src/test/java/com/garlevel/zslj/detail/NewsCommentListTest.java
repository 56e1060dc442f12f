/*
 * Exercises NewsCommentListActivity for news 3: paging through comments, posting one as a
 * logged-in member, and the rules of the write dialog, which are the login redirect, the length
 * limit, refusing blank text and hiding the button when comments are closed. open seeds a fresh
 * portal with the requested number of comments and one member, then builds the screen with newsID
 * and flag extras.
 */
package com.garlevel.zslj.detail;

import static com.garlevel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garlevel.TestSupport;
import com.garlevel.domain.Member;
import com.garlevel.portal.PortalServer;
import com.garlevel.server.NewsServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;
import com.garlevel.zslj.user.LoginActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentListTest {
	PortalServer portal;

	@After
	public void stop() {
		portal.stop();
		PublicValue.USER = null;
	}

	/**
	 * Comments are written from number comments down to 1, so with 12 the first one served is
	 * 第12条.
	 */
	NewsCommentListActivity open(int comments, int flag) throws Exception {
		StringBuilder c = new StringBuilder();
		for (int i = comments; i > 0; i--)
			c.append(c.length() > 0 ? "," : "").append("{'commentperson':'甲','ptime':'t','content':'第" + i + "条'}");
		// The portal item always has flag 1; the screen's flag comes only from the intent extra.
		portal = TestSupport.portal("{'news':[{'id':3,'title':'地铁','flag':1,'comments':[" + c
				+ "]}],'members':[{'id':1,'memcode':'reader','nickname':'读者'}]}");
		return Robolectric.buildActivity(NewsCommentListActivity.class,
				new Intent().putExtra("newsID", 3).putExtra("flag", flag)).setup().get();
	}

	/**
	 * Callers must set PublicValue.USER first, because a logged-out click starts LoginActivity
	 * instead of opening the dialog.
	 */
	Dialog openInput(NewsCommentListActivity a, String text) {
		a.findViewById(R.id.writeComment).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.input_content)).setText(text);
		return d;
	}

	@Test
	public void listsPagesAndPostsComment() throws Exception {
		NewsCommentListActivity a = open(12, 1);
		// Pages hold ten: 12 comments show 10, one load-more brings all 12, and a second load-more
		// finds nothing, toasts and leaves 12.
		assertTrue(waitUntil(() -> a.list.size() == 10));
		assertEquals("第12条", a.list.get(0).getContent());
		a.onLoadMore();
		assertTrue(waitUntil(() -> a.list.size() == 12));
		a.onLoadMore();
		assertTrue(waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(12, a.list.size());

		PublicValue.USER = new Gson().fromJson("{'id':1,'memcode':'reader','nickname':'读者'}", Member.class);
		Dialog d = openInput(a, "好新闻");
		// Three characters leave 137, so the counter counts down from 140.
		assertEquals("还剩137字", ((TextView) d.findViewById(R.id.have_number)).getText().toString());
		d.findViewById(R.id.submit_btn).performClick();
		// After posting, the list is reloaded from the first page, so it is back to 10 rows with
		// the new comment on top.
		assertTrue(waitUntil(() -> "跟帖成功".equals(ShadowToast.getTextOfLatestToast()) && a.list.size() == 10
				&& "好新闻".equals(a.list.get(0).getContent())));
		// The portal's count goes from 12 to 13.
		assertEquals(13, new NewsServer().getNewsDetailBean(3, 1, "").getCommentcount());
	}

	@Test
	public void writeRules() throws Exception {
		NewsCommentListActivity a = open(0, 1);
		// With no comments the screen toasts that there are none yet.
		assertTrue(waitUntil(() -> "暂无跟帖".equals(ShadowToast.getTextOfLatestToast())));
		a.findViewById(R.id.writeComment).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		PublicValue.USER = new Gson().fromJson("{'id':1,'memcode':'reader','nickname':'读者'}", Member.class);
		Dialog d = openInput(a, "字".repeat(NewsCommentListActivity.MAX + 1));
		// MAX + 1 characters shows as over by one and disables submit.
		assertEquals("超出1字", ((TextView) d.findViewById(R.id.have_number)).getText().toString());
		assertFalse(d.findViewById(R.id.submit_btn).isEnabled());
		((EditText) d.findViewById(R.id.input_content)).setText("  ");
		d.findViewById(R.id.submit_btn).performClick();
		assertEquals("跟帖内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new NewsServer().getNewsDetailBean(3, 1, "").getCommentcount());

		// Flag 0 in the intent hides the write button even though the portal item has flag 1.
		NewsCommentListActivity closed = Robolectric.buildActivity(NewsCommentListActivity.class,
				new Intent().putExtra("newsID", 3).putExtra("flag", 0)).setup().get();
		assertEquals(View.GONE, closed.findViewById(R.id.writeComment).getVisibility());
	}
}
