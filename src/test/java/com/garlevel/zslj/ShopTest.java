/*
 * Drives the shop screens under Robolectric against a local portal seeded with ConsumeTest.DATA,
 * reaching each screen by clicking a MainFragment menu button and then building the activity from
 * the intent that click started. The goods-issue form is checked for refused input and then for
 * the new item in the goods list. The cart, order list and goods-code screens are checked for a
 * member with rows, a member with none and a member the portal does not know. Login state lives in
 * the static PublicValue.USER, so stop clears it to keep one test's login out of the next.
 */
package com.garlevel.zslj;

import static com.garlevel.TestSupport.waitUntil;
import static com.garlevel.zslj.ConsumeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garlevel.TestSupport;
import com.garlevel.domain.GoodsPub;
import com.garlevel.domain.Member;
import com.garlevel.portal.PortalServer;
import com.garlevel.server.GoodsServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.consume.GoodsIusseActivity;
import com.garlevel.zslj.consume.OrderListActivity;
import com.garlevel.zslj.consume.ShoppingCarActivity;
import com.garlevel.zslj.temp.SnowWine;
import com.garlevel.zslj.user.LoginActivity;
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
public class ShopTest {
	PortalServer portal;
	MainFragment main;

	@Before
	public void start() throws Exception {
		// Each test gets its own portal, which stop shuts down afterwards.
		portal = TestSupport.portal(ConsumeTest.DATA);
		main = Robolectric.buildActivity(MainFragment.class).setup().get();
	}

	@After
	public void stop() {
		portal.stop();
		// USER is static and outlives the activity, so a login left here would leak into the next
		// test.
		PublicValue.USER = null;
	}

	/**
	 * Parses the member from JSON so only id, memcode and nickname are set, then both sets the
	 * in-memory user and saves it to the application's stored user info.
	 */
	static void login(int id) {
		PublicValue.USER = new Gson().fromJson("{'id':" + id + ",'memcode':'m','nickname':'甲'}", Member.class);
		Tools.saveUserInfo(PublicValue.USER, RuntimeEnvironment.getApplication());
	}

	/** 点菜单按钮，返回打开的页面的 intent */
	Intent menu(int button, Class<?> opens) {
		// The click only records the started intent on the shadow, and getNextStartedActivity
		// consumes it, so two calls in a row each see their own click; a button that started
		// nothing gives a null intent and the test fails here.
		main.menu.findViewById(button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(opens.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Runs the activity through setup with the given intent and returns the decor view, so text
	 * lookups cover the whole window.
	 */
	static <T extends Activity> View open(Class<T> cls, Intent in) {
		return Robolectric.buildActivity(cls, in).setup().get().getWindow().getDecorView();
	}

	@Test
	public void goodsIssueRefusesBadFormsThenListsTheGoodsAmongShops() throws Exception {
		GoodsIusseActivity issue = Robolectric.buildActivity(GoodsIusseActivity.class,
				menu(R.id.goodsIssue, GoodsIusseActivity.class)).setup().get();
		View submit = issue.findViewById(R.id.submit);
		submit.performClick();
		// An empty form is refused on the name check first, before any price check or request.
		assertEquals("请填写商品名称", ShadowToast.getTextOfLatestToast());
		((EditText) issue.findViewById(R.id.goods_name)).setText(" 冻梨 ");
		((EditText) issue.findViewById(R.id.goods_price)).setText("abc");
		// The name now passes, but "abc" cannot be read as a price, so the price toast is
		// expected.
		submit.performClick();
		assertEquals("请填写正确的价格", ShadowToast.getTextOfLatestToast());
		((EditText) issue.findViewById(R.id.goods_price)).setText("15.5");
		submit.performClick();
		// Publishing is asynchronous; waitUntil polls until the activity finishes itself on
		// success.
		assertTrue(waitUntil(issue::isFinishing));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The new item is expected at index 1 of the list returned by this call, with its
		// surrounding spaces trimmed and its price stored as 15.5.
		GoodsPub newest = new GoodsServer().getGoodsList(-1, 10, 0).get(1);
		assertEquals("冻梨", newest.getGoodsname());
		assertEquals(15.5, newest.getPrice(), 0);
	}

	@Test
	public void cartAndOrdersShowTheMembersRowsOrTheirEmptyCase() throws Exception {
		// While logged out, both the cart and the order buttons start LoginActivity instead.
		menu(R.id.shoppingCar, LoginActivity.class);
		menu(R.id.order, LoginActivity.class);
		login(1);
		View car = open(ShoppingCarActivity.class, menu(R.id.shoppingCar, ShoppingCarActivity.class));
		ListView rows = (ListView) car.findViewById(R.id.list);
		assertTrue(waitUntil(() -> rows.getAdapter() != null));
		// Member 1 has two cart rows in the seeded data.
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("大米", text(row, android.R.id.text1));
		assertEquals("数量：2　单价：59.9元", text(row, android.R.id.text2));
		// The first row alone gives 2 × 59.9 = 119.80, so the second row must add 64.00 to reach
		// 183.80.
		assertEquals("合计：183.80元", text(car, R.id.total));

		View orders = open(OrderListActivity.class, menu(R.id.order, OrderListActivity.class));
		ListView list = (ListView) orders.findViewById(R.id.list);
		assertTrue(waitUntil(() -> list.getAdapter() != null));
		row = list.getAdapter().getView(0, null, list);
		assertEquals("订单号：A1　已发货", text(row, android.R.id.text1));
		assertEquals("红肠 ×1，大米 ×3", text(row, android.R.id.text2));
		// The order list shows no total.
		assertEquals(View.GONE, orders.findViewById(R.id.total).getVisibility());

		login(2);
		// Opened with a bare Intent, so the member is taken from the login rather than from
		// extras; member 2 has no cart rows.
		View empty = open(ShoppingCarActivity.class, new Intent());
		assertTrue(waitUntil(() -> text(empty, R.id.empty).equals("购物车是空的")));
		// In the empty case the list is hidden and only the message shows.
		assertEquals(View.GONE, empty.findViewById(R.id.list).getVisibility());
		View none = open(OrderListActivity.class, new Intent());
		assertTrue(waitUntil(() -> text(none, R.id.empty).equals("还没有订单")));
	}

	@Test
	public void goodsCodeIsOnePerMember() throws Exception {
		menu(R.id.get_code, LoginActivity.class);
		login(1);
		View first = open(SnowWine.class, menu(R.id.get_code, SnowWine.class));
		// A claimed code is exactly eight digits.
		assertTrue(waitUntil(() -> text(first, R.id.code).matches("\\d{8}")));
		View again = open(SnowWine.class, new Intent());
		// Opening again for the same member must show the same code, not a new one.
		assertTrue(waitUntil(() -> text(again, R.id.code).equals(text(first, R.id.code))));
		login(9); // 门户上没有的会员
		View none = open(SnowWine.class, new Intent());
		// Member 9 is unknown to the portal, so the claim fails and the failure text takes the
		// code's place.
		assertTrue(waitUntil(() -> text(none, R.id.code).equals("领取失败，请稍后再试")));
	}
}
