/*
 * Follows start-up against a local portal: WelcomeActivity loads the start data and starts
 * AdActivity, which then starts MainFragment, where the portal's categories fill the tab strip and
 * the more button opens the sliding menu. A second test saves another portal's address through
 * ConfigActivity and checks that the next category request goes there.
 */
package com.garlevel.zslj;

import static com.garlevel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garlevel.TestSupport;
import com.garlevel.portal.PortalServer;
import com.garlevel.server.IndexTabServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Two word categories, one image category, an ad image name and no news, so the main screen
	 * builds tabs without any list rows.
	 */
	static final String DATA = "{'word_news_category':[{'id':1,'title':'要闻'},{'id':2,'title':'本地'}],'img_news_category':[{'id':3,'title':'图集'}],'adimg':'ad.png','news':[]}";
	/**
	 * other is created only by the config test, hence the null check in stop.
	 */
	PortalServer portal, other;

	@After
	public void stop() {
		portal.stop();
		if (other != null)
			other.stop();
	}

	@Test
	public void launcherLeadsThroughAdToMainScreen() throws Exception {
		portal = TestSupport.portal(DATA);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent().putExtra("type", 0).putExtra("newsID", 3)).setup().get();
		Intent[] next = new Intent[1];
		// A lambda cannot assign a local variable, so a one-element array carries the started
		// intent out of the polling condition.
		assertTrue(waitUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null));
		assertEquals(AdActivity.class.getName(), next[0].getComponent().getClassName());
		// The newsID extra from the launch intent must be passed on to the ad screen.
		assertEquals(3, next[0].getIntExtra("newsID", -1));
		// The saved ad image path is built from the portal's 'adimg' value under /pic/big/.
		assertTrue(SharedPreferencesTools.getValue(welcome, PublicValue.AD_IMG_PATH, PublicValue.AD_IMG_PATH).endsWith("/pic/big/ad.png"));

		AdActivity left = Robolectric.buildActivity(AdActivity.class, next[0]).setup().get();
		// left is backed out of during the ad; it must never start the main screen, while a second
		// AdActivity built from the same intent does.
		left.onBackPressed(); // 广告期间返回：不再进入主页面
		AdActivity ad = Robolectric.buildActivity(AdActivity.class, next[0]).setup().get();
		assertTrue(waitUntil(() -> (next[0] = shadowOf(ad).getNextStartedActivity()) != null));
		assertEquals(MainFragment.class.getName(), next[0].getComponent().getClassName());
		assertTrue(ad.isFinishing());
		assertNull(shadowOf(left).getNextStartedActivity());

		MainFragment main = Robolectric.buildActivity(MainFragment.class, next[0]).setup().get();
		// CATEGORYS holds the two word categories and IMGCATEGORYS the single image category.
		assertEquals(2, PublicValue.CATEGORYS.size());
		assertEquals("图集", PublicValue.IMGCATEGORYS.get(0).getTitle());
		// The first child of the category view holds one view per tab, so child 1 is the second
		// category.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.category)).getChildAt(0);
		assertEquals("本地", ((TextView) tabs.getChildAt(1)).getText().toString());
		SlidingMenu menu = main.menu;
		assertFalse(menu.isMenuShowing());
		main.findViewById(R.id.more).performClick();
		assertTrue(menu.isMenuShowing());
	}

	@Test
	public void configChangeIsUsedByTheNextRequest() throws Exception {
		portal = TestSupport.portal(DATA);
		other = new PortalServer("{'word_news_category':[{'id':9,'title':'另一台'}]}", null);
		// start(0) returns the port the server actually uses, which builds the address typed
		// below.
		int port = other.start(0);
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		((EditText) config.findViewById(R.id.address)).setText("127.0.0.1:" + port);
		config.findViewById(R.id.save).performClick();
		assertTrue(config.isFinishing());
		// An IndexTabServer created after saving must already ask the new portal, whose only
		// category is the one named here.
		assertTrue(new IndexTabServer().getCategoryJson(PublicValue.WORD_NEWS_CATEGORY_FILE).contains("另一台"));
		// The saved address is read back from the preferences the screen wrote it to.
		assertEquals("127.0.0.1:" + port, SharedPreferencesTools.getValue(RuntimeEnvironment.getApplication(), "address", "config"));
	}
}
