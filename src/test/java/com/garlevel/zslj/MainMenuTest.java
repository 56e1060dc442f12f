/*
 * Robolectric tests of MainFragment's side menu, its keys and its launch extras. Before each test,
 * a PortalServer is started with empty categories and votes, and "[]" is saved for the four
 * category files. After each test the server is stopped and the static USER and votes are cleared,
 * because both outlive a single test. main builds the activity from a "type" and a "newsID" extra.
 * click and opens press a view and return the activity it started, and opens also asserts which
 * class that was.
 */
package com.garlevel.zslj;

import static com.garlevel.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.garlevel.TestSupport;
import com.garlevel.domain.Member;
import com.garlevel.portal.PortalServer;
import com.garlevel.systemdata.SystemDataForApp;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.zslj.consume.*;
import com.garlevel.zslj.detail.*;
import com.garlevel.zslj.other.BrowserActivity;
import com.garlevel.zslj.radio.RadioDetailActivity;
import com.garlevel.zslj.temp.SnowWine;
import com.garlevel.zslj.user.*;
import com.garlevel.zslj.vote.VoteMainActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	PortalServer portal;

	@Before
	public void start() throws Exception {
		portal = TestSupport.portal("{'word_news_category':[],'votes':[]}");
		for (String file : new String[] { PublicValue.WORD_NEWS_CATEGORY_FILE, PublicValue.IMG_NEWS_CATEGORY_FILE,
				PublicValue.VEDIO_NEWS_CATEGORY_FILE, PublicValue.GOODS_CATEGORY_FILE }) // 启动器存下的各类栏目
			SharedPreferencesTools.saveValue(RuntimeEnvironment.getApplication(), file, file, "[]");
	}

	@After
	public void stop() {
		portal.stop();
		// These statics would otherwise carry a login or loaded votes into the next test.
		PublicValue.USER = null;
		SystemDataForApp.votes = null;
	}

	/** 广告页交给主页面的启动参数 */
	static MainFragment main(int type, int newsID) {
		// In pushLaunchOpensTheItem, type -10 starts nothing, which is why the other tests use it
		// to open the plain main screen.
		return Robolectric.buildActivity(MainFragment.class,
				new Intent().putExtra("type", type).putExtra("newsID", newsID)).setup().get();
	}

	static Intent click(MainFragment main, int id) {
		main.findViewById(id).performClick();
		// Returns null when the click started no activity.
		return shadowOf(main).getNextStartedActivity();
	}

	static Intent opens(MainFragment main, int id, Class<?> cls) {
		Intent in = click(main, id);
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return in;
	}

	@Test
	public void menuButtonsOpenTheirPages() throws Exception {
		MainFragment main = main(-10, -1);
		// Opens the side menu that holds the buttons clicked below.
		main.findViewById(R.id.more).performClick();
		Intent in = opens(main, R.id.txweibo, BrowserActivity.class);
		assertEquals("腾迅微博", in.getStringExtra("wbName"));
		in = opens(main, R.id.wzcx, BrowserActivity.class);
		assertEquals(main.getString(R.string.wzcx_url), in.getStringExtra("url"));
		assertEquals(main.getString(R.string.wzcx), in.getStringExtra("wbName"));
		in = click(main, R.id.bookLJ); // 书城 SDK 替身抛出，改用浏览器
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals("http://www.bookcat.com.cn/hn.html", in.getDataString());
		int[] ids = { R.id.myColler, R.id.find_password, R.id.rigest, R.id.config, R.id.goodsIssue };
		Class<?>[] pages = { CollectActivity.class, FindPasswordActivity.class, UserRegistActivity.class,
				ConfigActivity.class, GoodsIusseActivity.class };
		for (int i = 0; i < ids.length; i++)
			opens(main, ids[i], pages[i]);
		// 未登录时先登录，登录后打开各自的页面
		ids = new int[] { R.id.loginButton, R.id.shoppingCar, R.id.order, R.id.get_code };
		pages = new Class<?>[] { UpdateUserInfoActivity.class, ShoppingCarActivity.class, OrderListActivity.class, SnowWine.class };
		// With USER null, each of the four buttons opens LoginActivity. Afterwards the latest
		// toast must read "登录后领取".
		for (int id : ids)
			opens(main, id, LoginActivity.class);
		assertEquals("登录后领取", ShadowToast.getTextOfLatestToast());
		PublicValue.USER = new Gson().fromJson("{'id':1,'memcode':'a','nickname':'甲'}", Member.class);
		for (int i = 0; i < ids.length; i++)
			opens(main, ids[i], pages[i]);

		// 投票：数据载入后才打开
		assertTrue(waitUntil(() -> SystemDataForApp.votes != null));
		opens(main, R.id.vote, VoteMainActivity.class);
		SystemDataForApp.votes = null;
		// With votes cleared, the button starts nothing and shows the no_vote string instead.
		assertNull(click(main, R.id.vote));
		assertEquals(main.getString(R.string.no_vote), ShadowToast.getTextOfLatestToast());

		// 查看广告：带 flag，点一下关闭，不进入主页面
		in = click(main, R.id.showAd);
		// The flag extra marks an ad opened from the menu. A click on the image then finishes
		// AdActivity without starting MainFragment.
		assertTrue(in.getBooleanExtra("flag", false));
		AdActivity ad = Robolectric.buildActivity(AdActivity.class, in).setup().get();
		assertFalse(ad.isFinishing());
		ad.findViewById(R.id.adImageView).performClick();
		assertTrue(ad.isFinishing());
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	static void key(MainFragment main, int code) {
		// Sends only ACTION_DOWN; no matching ACTION_UP follows.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void backMenuAndHeadKeys() throws Exception {
		MainFragment main = main(-10, -1);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs_rg);
		key(main, KeyEvent.KEYCODE_MENU);
		// The menu key selects the video tab, and headMoreButton brings the index tab back.
		assertEquals(R.id.rb_video, tabs.getCheckedRadioButtonId());
		main.findViewById(R.id.headMoreButton).performClick();
		assertEquals(R.id.rb_index, tabs.getCheckedRadioButtonId());

		main.findViewById(R.id.more).performClick();
		key(main, KeyEvent.KEYCODE_BACK); // 只关菜单
		assertFalse(main.menu.isMenuShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		// Shortens the window for the second back press so that the 400 ms sleep below runs past
		// it.
		main.waitTime = 100;
		key(main, KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(400); // 过了等待时间，再按又只是提示
		key(main, KeyEvent.KEYCODE_BACK);
		assertFalse(main.isFinishing());
		// Both out-of-window presses showed the prompt, and the activity is still open. The next
		// press, within the window, finishes it.
		assertEquals(2, ShadowToast.shownToastCount());
		key(main, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushLaunchOpensTheItem() throws Exception {
		// Type -1 opens the APK address under SERVERBASEURL with ACTION_VIEW.
		Intent in = shadowOf(main(-1, 0)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals(PublicValue.SERVERBASEURL + "app/apk/zslj.apk", in.getDataString());
		Class<?>[] details = { NewsDetailActivity.class, ImgNewsDetailActivity.class, VideoNewsDetailActivity.class,
				null, null, RadioDetailActivity.class };
		// Types 0, 1, 2 and 5 open their detail page with newsID 7; types 3 and 4 start nothing.
		for (int type = 0; type < details.length; type++) {
			in = shadowOf(main(type, 7)).getNextStartedActivity();
			if (details[type] == null) {
				assertNull(in);
			} else {
				assertEquals(details[type].getName(), in.getComponent().getClassName());
				assertEquals(7, in.getIntExtra("newsID", -1));
			}
		}
		assertNull(shadowOf(main(-10, 7)).getNextStartedActivity());
	}
}
