/*
 * Robolectric test of the picture-news tab, fragments.get(3) in MainFragment, and of
 * ImgNewsDetailActivity, run against a PortalServer filled from data(). It pages the list 10 rows
 * and then 2, and expects the no-more toast once the items run out. It then refreshes, opens a
 * detail page and checks its image captions and comment button. Further checks cover closing the
 * page on a right swipe, clicks after a failed load, and a load that completes after the main
 * activity has been destroyed.
 */
package com.garlevel.zslj;

import static com.garlevel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garlevel.TestSupport;
import com.garlevel.UI.XListView;
import com.garlevel.portal.PortalServer;
import com.garlevel.zslj.Fragment.ImgNewsTab;
import com.garlevel.zslj.detail.ImgNewsDetailActivity;
import com.garlevel.zslj.detail.NewsCommentListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImgNewsTest {
	/**
	 * stop does not check this for null, so every test must set it.
	 */
	PortalServer portal;

	@After
	public void stop() {
		portal.stop();
	}

	/** 12 条图片新闻（两个栏目）和一条视频新闻 */
	static String data() {
		// Item 99 is a video item (stype 2) and never appears in the picture list, which tops out
		// at 12. The picture items alternate category through i % 2 + 1: odd ids get cid 2 and
		// even ids get cid 1, so id 11 gets cid 2. Each has one comment and two images, and the
		// first caption carries its id.
		StringBuilder b = new StringBuilder("{'news':[{'id':99,'cid':1,'stype':2,'title':'视频'}");
		for (int i = 1; i <= 12; i++)
			b.append(",{'id':" + i + ",'cid':" + (i % 2 + 1) + ",'stype':1,'title':'图" + i
					+ "','flag':1,'comments':[{'content':'好'}],'images':[{'picsrc':'news.png','digest':'第一张" + i
					+ "'},{'picsrc':'news.png','digest':'第二张'}]}");
		return b.append("]}").toString();
	}

	static String title(ListAdapter rows, int i) {
		// Builds a fresh row view each time, so it reads what the adapter binds now, not a cached
		// view.
		return ((TextView) rows.getView(i, null, null).findViewById(R.id.image_state)).getText().toString();
	}

	@Test
	public void tabPagesAndOpensPictureDetail() throws Exception {
		portal = TestSupport.portal(data());
		ActivityController<MainFragment> started = Robolectric.buildActivity(MainFragment.class).setup();
		MainFragment main = started.get();
		main.findViewById(R.id.rb_img).performClick();
		ImgNewsTab tab = (ImgNewsTab) main.fragments.get(3);
		XListView list = (XListView) tab.getView().findViewById(R.id.newsListView);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page holds 10 rows, highest id first, so row 0 is 图12.
		assertTrue(waitUntil(() -> rows.getCount() == 10));
		assertEquals("图12", title(rows, 0));
		assertEquals("1跟帖", ((TextView) rows.getView(0, null, null).findViewById(R.id.comment_count)).getText().toString());
		// onLoadMore is called directly rather than through a scroll. The second page appends the
		// last two items, so row 11 is 图1.
		tab.onLoadMore();
		assertTrue(waitUntil(() -> rows.getCount() == 12));
		assertEquals("图1", title(rows, 11));
		tab.onLoadMore();
		assertTrue(waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
		// A refresh replaces the rows rather than adding to them, which brings the count back to
		// 10.
		tab.onRefresh();
		assertTrue(waitUntil(() -> rows.getCount() == 10));

		// Position 2 skips the header at 0 and lands on the second row, 图11, id 11.
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ImgNewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getIntExtra("newsID", 0));

		ImgNewsDetailActivity detail = Robolectric.buildActivity(ImgNewsDetailActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		// The pager gets its adapter only after the detail data arrives.
		assertTrue(waitUntil(() -> pager.getAdapter() != null));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("第一张11", ((TextView) pager.getChildAt(0).findViewById(R.id.image_state)).getText().toString());
		assertEquals("第二张", ((TextView) pager.getChildAt(1).findViewById(R.id.image_state)).getText().toString());
		Button comments = (Button) detail.findViewById(R.id.commentCount);
		assertEquals("1跟帖", comments.getText().toString());
		comments.performClick();
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(NewsCommentListActivity.class.getName(), next.getComponent().getClassName());
		// The "flag" extra passed to the comment list is the item's flag value, 1.
		assertEquals(1, next.getIntExtra("flag", -1));

		// 右滑只在第一张图上关闭页面
		pager.setCurrentItem(1, false);
		swipeRight(detail);
		assertFalse(detail.isFinishing());
		pager.setCurrentItem(0, false);
		swipeRight(detail);
		assertTrue(detail.isFinishing());

		// 载入失败后点跟帖、分享、收藏：不崩溃，不误报
		ImgNewsDetailActivity failed = Robolectric.buildActivity(ImgNewsDetailActivity.class, new Intent().putExtra("newsID", 77)).setup().get();
		assertTrue(waitUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())));
		for (int id : new int[] { R.id.commentCount, R.id.share, R.id.collect })
			failed.findViewById(id).performClick();
		// None of the three buttons may start an activity, and the latest toast must still be the
		// load error.
		assertEquals(null, shadowOf(failed).getNextStartedActivity());
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

		// 载入中离开页面，载入失败：结果回来时不崩溃，列表照常恢复
		List<Runnable> loading = new ArrayList<>();
		// AsyncTask work is now queued in loading instead of being run, so the refresh below stays
		// pending until it is run by hand.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		// With the server stopped, the held refresh is bound to fail.
		portal.stop();
		tab.onRefresh();
		started.pause().stop().destroy();
		// The held task runs only after the activity is destroyed. The list must still become
		// enabled again.
		loading.get(0).run();
		assertTrue(waitUntil(list::isEnabled));
	}

	static void swipeRight(Activity a) {
		// Sends a drag from x 20 to x 300 over 80 ms while y drifts only 5 px, a mostly horizontal
		// swipe to the right.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 150, 302, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 300, 305, 0));
	}
}
