/*
 * Checks NewsDetailActivity against a portal holding a plain news item 3 with one image and one
 * comment, an html news item 7 and one member. open blocks until the news is loaded, the menu
 * button is visible and the loading dialog is closed, so assertions read a settled screen. The
 * plain-news test walks the menu actions (font, share, web page, collect), the comment list link
 * and posting comments. The html test checks the web view path, the login redirect and closing by
 * a right swipe.
 */
package com.garlevel.zslj.detail;

import static com.garlevel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garlevel.TestSupport;
import com.garlevel.domain.Member;
import com.garlevel.portal.PortalServer;
import com.garlevel.server.NewsServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.SqlHleper;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.user.LoginActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
	static final String DATA = "{'news':[{'id':3,'stype':0,'title':'地铁开通','body':'新线路全长二十公里','author':'记者',"
			+ "'pubdatetime':'2026-12-01 09:00','flag':1,'images':[{'picsrc':'news.png','digest':'新线列车'}],"
			+ "'comments':[{'commentperson':'市民甲','ptime':'2026-12-01 10:00','content':'终于通车了'}]},"
			+ "{'id':7,'stype':0,'title':'供暖','html':'<p>全市供暖</p>','flag':1}],"
			+ "'members':[{'id':1,'memcode':'reader','nickname':'读者'}]}";
	PortalServer portal;

	@After
	public void stop() {
		portal.stop();
		PublicValue.USER = null;
	}

	NewsDetailActivity open(int id) throws Exception {
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("newsID", id)).setup().get();
		// Waiting on all three conditions together keeps view reads from landing mid-load.
		assertTrue(waitUntil(() -> a.news != null && a.findViewById(R.id.menu).getVisibility() == View.VISIBLE && !a.dialog.isShowing()));
		return a;
	}

	String text(NewsDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void plainNewsShowsCommentsFontShareCollectAndPostsComment() throws Exception {
		portal = TestSupport.portal(DATA);
		Member m = new Gson().fromJson("{'id':1,'memcode':'reader','nickname':'读者'}", Member.class);
		// Only the stored user info is saved here and USER is left unset; the next assertion shows
		// the screen read uid 1 from it.
		Tools.saveUserInfo(m, RuntimeEnvironment.getApplication());
		NewsDetailActivity a = open(3);
		assertEquals("1", SharedPreferencesTools.getValue(a, "uid", "uid"));
		assertEquals("地铁开通", text(a, R.id.title));
		assertEquals("作者：记者　　2026-12-01 09:00", text(a, R.id.authorAndTime));
		assertEquals("新线路全长二十公里", text(a, R.id.content));
		assertEquals("新线列车", text(a, R.id.image_state));
		assertEquals("终于通车了", text(a, R.id.commentContent));
		// The count label comes from the single seeded comment.
		assertEquals("1跟帖", text(a, R.id.commentCount));

		a.findViewById(R.id.menu).performClick();
		a.findViewById(R.id.font).performClick();
		// Item 0 of the font dialog sets the largest size, SUPERBIG; text size is a float in
		// pixels, hence the 0.5 tolerance.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(PublicValue.SUPERBIG, ((TextView) a.findViewById(R.id.content)).getTextSize(), 0.5);

		a.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// Sharing goes through a chooser whose wrapped intent carries the news title as the
		// subject.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("地铁开通", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

		a.findViewById(R.id.seeHtml).performClick();
		// The web page action starts an intent whose data is the address from Tools.getNewsHtmlUrl
		// for this news.
		assertEquals(Tools.getNewsHtmlUrl(3), shadowOf(a).getNextStartedActivity().getDataString());

		a.findViewById(R.id.collect).performClick();
		// Collecting saves the news to the local database, where it is the first row of page 1.
		assertEquals("地铁开通", new SqlHleper().getNewsList(a, 1, 10).get(0).getTitle());

		a.findViewById(R.id.commentCount).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsCommentListActivity.class.getName(), list.getComponent().getClassName());
		// The comment list is opened with the news flag, 1 here.
		assertEquals(1, list.getIntExtra("flag", 0));

		a.findViewById(R.id.sendCommentButton).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("车站很漂亮");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitUntil(() -> "跟帖成功".equals(ShadowToast.getTextOfLatestToast())));
		// The portal's count goes from 1 to 2.
		assertEquals(2, new NewsServer().getNewsDetailBean(3, 1, "1").getCommentcount());

		// 空跟帖：门户拒收，数目不变
		a.findViewById(R.id.sendCommentButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitUntil(() -> "跟帖失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, new NewsServer().getNewsDetailBean(3, 1, "1").getCommentcount());
	}

	@Test
	public void htmlNewsRendersThePageAndLoggedOutWriteGoesToLogin() throws Exception {
		portal = TestSupport.portal(DATA);
		NewsDetailActivity a = open(7);
		// Item 7 has an 'html' field, so the scroll view is hidden and the web view shown instead.
		assertEquals(View.GONE, a.findViewById(R.id.scrollView1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.html_web).getVisibility());
		WebView web = a.findViewById(R.id.html_web);
		// The page is filled by a javascript: URL that calls initHtml with the JSON reply (ret 1)
		// and a final argument of 1.
		assertTrue(waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:initHtml({\"ret\":1,")));
		assertTrue(shadowOf(web).getLastLoadedUrl().matches(".*全市供暖.*, 1\\)"));

		a.findViewById(R.id.sendCommentButton).performClick();
		// The logged-out click starts LoginActivity from the application, so the intent is on the
		// application's shadow, not the activity's.
		assertEquals(LoginActivity.class.getName(), shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// 右滑关闭
		for (int i = 0; i < 4; i++)
			a.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10 + i * 100, 200, 0));
		// The loop above sends a down at x 10, moves at 110 and 210 and an up at 310, 10 ms apart
		// and all at y 200: a 300-pixel swipe to the right with no vertical travel, which must
		// finish the screen.
		assertTrue(a.isFinishing());
	}
}
