/*
 * Robolectric tests of the index tab in MainFragment. start plays the launcher's part: it stores
 * the category list in shared preferences and opens MainFragment with type -10. Each category gets
 * a pager page that holds an XListView. page waits for a page's rows, and row, more and tap turn
 * data row numbers into list positions, which carry one header before the data and one footer
 * after it. The tests cover paging, pull to refresh, what each row type shows and opens,
 * recreating the activity on another page, and an empty first load.
 */
package com.garlevel.zslj;

import static com.garlevel.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.garlevel.TestSupport;
import com.garlevel.UI.XListView;
import com.garlevel.portal.PortalServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.zslj.detail.*;
import com.garlevel.zslj.other.BrowserActivity;
import com.garlevel.zslj.radio.RadioDetailActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexTabTest {
	PortalServer portal;
	MainFragment main;
	/**
	 * The controller is kept so a test can call recreate on the same activity.
	 */
	ActivityController<MainFragment> screen;

	@After
	public void stop() {
		portal.stop();
	}

	/** 启动器存好栏目后进入主页面，首页为 IndexTab */
	void start(String json) throws Exception {
		portal = TestSupport.portal(json);
		// The category array comes from the portal's own data, so the tabs and the news served
		// always agree.
		SharedPreferencesTools.saveValue(RuntimeEnvironment.getApplication(), PublicValue.WORD_NEWS_CATEGORY_FILE,
				PublicValue.WORD_NEWS_CATEGORY_FILE, portal.array("word_news_category").toString());
		main = (screen = Robolectric.buildActivity(MainFragment.class, new Intent().putExtra("type", -10))).setup().get();
	}

	/** 第 i 页的新闻列表，等到它载入 rows 条 */
	XListView page(int i, int rows) throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		XListView[] lv = new XListView[1];
		// The expected count is rows + 2 because the wrapped count includes the header at position
		// 0 and the footer at the end. A page with no news therefore reports 2.
		assertTrue(waitUntil(() -> pager.getChildCount() > i
				&& (lv[0] = (XListView) pager.getChildAt(i).findViewById(R.id.newsListView)).getAdapter().getCount() == rows + 2));
		return lv[0];
	}

	static View row(XListView lv, int i) {
		// Data row i sits at list position i + 1, after the header.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	static void more(XListView lv) { // 点底部的“查看更多”
		ListAdapter a = lv.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0).performClick();
	}

	static String text(Object v, int id) {
		// Accepts a view or an activity; for an activity it searches the window's decor view.
		return ((TextView) (v instanceof View ? (View) v : ((Activity) v).getWindow().getDecorView()).findViewById(id)).getText().toString();
	}

	static String title(XListView lv, int i) {
		return text(row(lv, i), R.id.newsTitle);
	}

	Intent tap(XListView lv, int i) {
		// Position and id both take the header offset. The returned intent is null when the click
		// starts nothing.
		lv.performItemClick(null, i + 1, i + 1);
		return shadowOf(main).getNextStartedActivity();
	}

	static void check(Intent in, Class<?> cls, int newsID) {
		assertEquals(cls.getName(), in.getComponent().getClassName());
		// A missing extra reads as -1, so passing -1 asserts that no newsID was sent.
		assertEquals(newsID, in.getIntExtra("newsID", -1));
	}

	@Test
	public void pagesListTheirCategoryRefreshLoadMoreAndOpenDetails() throws Exception {
		// One picture item (id 40) in category 2 and eleven text items in category 1. The first
		// page holds the newest ten, 要闻11 down to 要闻2.
		StringBuilder news = new StringBuilder("{'id':40,'cid':2,'stype':1,'title':'本地图片'}");
		for (int id = 1; id <= 11; id++)
			news.append(",{'id':" + id + ",'cid':1,'stype':0,'title':'要闻" + id + "'}");
		start("{'word_news_category':[{'id':1,'title':'要闻'},{'id':2,'title':'本地'}],'news':[" + news + "]}");
		// The category strip's first child holds one TextView per category in order, so index 1 is
		// the second category.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.category)).getChildAt(0);
		assertEquals("本地", ((TextView) strip.getChildAt(1)).getText());
		XListView first = page(0, 10), local = page(1, 1);
		assertEquals("要闻11", title(first, 0));
		assertEquals("要闻2", title(first, 9));
		assertEquals("本地图片", title(local, 0));

		more(first); // 接着最后一条往下取
		// Loading more appends the one remaining item, 要闻1, as row 10.
		first = page(0, 11);
		assertEquals("要闻1", title(first, 10));

		// 下拉刷新：重新取第一页
		portal.array("news").add(JsonParser.parseString("{'id':50,'cid':1,'stype':2,'title':'新视频'}"));
		long t = SystemClock.uptimeMillis();
		// The move goes 390 px down from the top of the list, and the up event releases the pull.
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		// After the refresh the first page is again ten rows: the new id 50 first, then 要闻11 down
		// to 要闻3.
		first = page(0, 10);
		assertEquals("新视频", title(first, 0));
		assertEquals("要闻3", title(first, 9));

		// stype 2 opens the video detail, 0 the text detail, and 1 the picture detail.
		check(tap(first, 0), VideoNewsDetailActivity.class, 50);
		check(tap(first, 1), NewsDetailActivity.class, 11);
		check(tap(local, 0), ImgNewsDetailActivity.class, 40);

		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		main = screen.recreate().get(); // 停在第二页时转屏：先建的是显示的这一页
		// After the recreate, the pager's first child is the second category's page.
		assertEquals("本地图片", title(page(0, 1), 0));
		assertEquals("新视频", title(page(1, 10), 0));
	}

	@Test
	public void rowTypesShowAndOpenWhatTheyName() throws Exception {
		// Page 0 gets five rows, one for each stype in play: -1 banner, -1000 service bar, 3 ad, 0
		// text news and 5 radio. Category -100 holds a single item, id 4.
		start("{'word_news_category':[{'id':1,'title':'要闻'},{'id':-100,'title':'电影资讯'}],'news':["
				+ "{'id':9,'cid':1,'stype':-1,'images':[{'picsrc':'a.png','digest':'江畔'},{'picsrc':'b.png','digest':'冰雪'}]},"
				+ "{'id':8,'cid':1,'stype':-1000,'dicts':[{'name':'天气预报','values':'http://w/tq'},{'name':'车管查询','values':'http://w/cg'}]},"
				+ "{'id':7,'cid':1,'stype':3,'title':'优惠','faceimage':[{'picsrc':'1.png','picurl':'http://w/ad'},"
				+ "{'picsrc':'2.png','picurl':'5;1'},{'picsrc':'3.png','picurl':'bad'}]},"
				+ "{'id':6,'cid':1,'stype':0,'title':'长标题','apptitle':'短标题','faceimage':[{'picsrc':'f.png'}],'comments':[{'content':'好'}]},"
				+ "{'id':5,'cid':1,'stype':5,'title':'一二三四五六七八九十一二三四五','apptitle':'null'},"
				+ "{'id':4,'cid':-100,'stype':0,'title':'新片','body':'冬天的电影','images':[{'picsrc':'p.png'}]}]}");
		XListView lv = page(0, 5);

		View banner = row(lv, 0);
		assertEquals("江畔", text(banner, R.id.txt_gallerytitle));
		// The banner shows its first image's caption and one indicator dot per image, so two
		// images give two dots.
		assertEquals(2, ((LinearLayout) banner.findViewById(R.id.gallery_point_linear)).getChildCount());

		View bar = row(lv, 1);
		bar.findViewById(R.id.tqyb).performClick();
		Intent in = shadowOf(main).getNextStartedActivity();
		// Passing -1 checks that the browser intent carries no newsID. The url and name come from
		// the dicts entry named 天气预报.
		check(in, BrowserActivity.class, -1);
		assertEquals("http://w/tq", in.getStringExtra("url"));
		assertEquals("天气预报", in.getStringExtra("wbName"));
		bar.findViewById(R.id.cpcx).performClick(); // 字典里没有它的链接
		assertNull(shadowOf(main).getNextStartedActivity());
		bar.findViewById(R.id.wzcx).performClick();
		check(shadowOf(main).getNextStartedActivity(), WNGZDetailActivity.class, -1);

		View ad = row(lv, 2);
		assertEquals("优惠", text(ad, R.id.ad_title));
		// The ad with an http picurl opens its link in the browser. The ad whose picurl is "5;1"
		// opens the picture detail for id 5.
		ad.findViewById(R.id.ad1).performClick();
		assertEquals("http://w/ad", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		ad.findViewById(R.id.ad2).performClick();
		check(shadowOf(main).getNextStartedActivity(), ImgNewsDetailActivity.class, 5);

		View news = row(lv, 3);
		// A non-empty apptitle is shown in place of title.
		assertEquals("短标题", text(news, R.id.newsTitle));
		assertEquals("1跟帖", text(news, R.id.newsCommen));
		news = row(lv, 4);
		// An apptitle of the literal string "null" falls back to title. The 15-character title
		// shows as its first 13 characters, and the picture is GONE because the item has no
		// faceimage.
		assertEquals("一二三四五六七八九十一二三", text(news, R.id.newsTitle));
		assertEquals(View.GONE, news.findViewById(R.id.newsPic).getVisibility());

		// 点行：跑马灯、便民、广告行不打开；电台行打开电台详细；电影资讯栏目打开影讯
		assertNull(tap(lv, 0));
		assertNull(tap(lv, 1));
		assertNull(tap(lv, 2));
		// Only the radio row (stype 5) opens a page. Its intent carries the row's own id, 5.
		check(tap(lv, 4), RadioDetailActivity.class, 5);
		in = tap(page(1, 1), 0);
		check(in, MovieInfoActivity.class, 4);
		ActivityController<MovieInfoActivity> movieScreen = Robolectric.buildActivity(MovieInfoActivity.class, in).setup();
		TextView body = (TextView) movieScreen.get().findViewById(R.id.content);
		// The movie body loads asynchronously, so the test waits for text to appear.
		assertTrue(waitUntil(() -> body.getText().length() > 0));
		assertEquals("冬天的电影", body.getText());
		MovieInfoActivity movie = movieScreen.recreate().get(); // 转屏后仍是同一条
		assertTrue(waitUntil(() -> text(movie, R.id.title).equals("新片")));

		// 浏览器页与网上车管页
		BrowserActivity web = Robolectric.buildActivity(BrowserActivity.class,
				new Intent().putExtra("url", "http://w/tq").putExtra("wbName", "天气预报")).setup().get();
		// The browser shows wbName as its title and loads the url extra. Its back button finishes
		// the activity.
		assertEquals("天气预报", text(web, R.id.title));
		assertEquals("http://w/tq", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		web.findViewById(R.id.back).performClick();
		assertTrue(web.isFinishing());
		web = Robolectric.buildActivity(WNGZDetailActivity.class).setup().get();
		// WNGZDetailActivity needs no extras: both its title and its url come from string
		// resources.
		assertEquals(web.getString(R.string.wngz), text(web, R.id.title));
		assertEquals(web.getString(R.string.wngz_url), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void emptyPageToastsAndLoadMoreThenLoadsFirstPage() throws Exception {
		start("{'word_news_category':[{'id':1,'title':'要闻'}],'news':[]}");
		// An empty first load shows this toast and leaves only the header and footer.
		assertTrue(waitUntil(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast())));
		XListView lv = page(0, 0);
		portal.array("news").add(JsonParser.parseString("{'id':3,'cid':1,'title':'第一条'}"));
		portal.array("news").add(JsonParser.parseString("{'id':4,'cid':1,'stype':-1,'images':[]}")); // 没有图片的跑马灯
		// With no rows loaded yet, loading more fetches the first page. It returns the banner (id
		// 4) before the text item (id 3), and the banner with no images shows an empty caption.
		more(lv);
		lv = page(0, 2);
		assertEquals("", text(row(lv, 0), R.id.txt_gallerytitle));
		assertEquals("第一条", title(lv, 1));
	}
}
