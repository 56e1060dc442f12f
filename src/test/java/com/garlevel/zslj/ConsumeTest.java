/*
 * Robolectric tests for the consume tab of MainFragment and for GoodsItemAdapter on its own. Each
 * test starts a PortalServer from a JSON fixture through TestSupport.portal, and the @After method
 * stops it. The first test switches to the consume tab and waits until both lists have loaded. It
 * finds the news list and the goods list by the adapter type each one wraps, checks their rows,
 * then follows clicks into NewsDetailActivity and GoodsDetailActivity. The second test feeds a
 * parsed goods list straight into GoodsItemAdapter to check how rows are counted and how unused
 * cells are hidden.
 */
package com.garlevel.zslj;

import static com.garlevel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garlevel.TestSupport;
import com.garlevel.UI.XListView;
import com.garlevel.adapter.GoodsItemAdapter;
import com.garlevel.adapter.NewsListAdapter;
import com.garlevel.domain.GoodsPub;
import com.garlevel.portal.PortalServer;
import com.garlevel.tools.ProductType;
import com.garlevel.zslj.consume.GoodsDetailActivity;
import com.garlevel.zslj.detail.NewsDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsumeTest {
	/**
	 * The test expects only one of the two news items in the consume list, the one with cid
	 * 100002. It also expects two goods rows from three goods, two of type 0 and one of type 1. No
	 * assertion here reads the carts, orders or members data.
	 */
	static final String DATA = "{'news':[{'id':12,'cid':100002,'stype':0,'title':'年货市场开市'},{'id':13,'cid':1,'stype':0,'title':'别的'}],"
			+ "'members':[{'id':1,'memcode':'a','nickname':'甲'},{'id':2,'memcode':'b','nickname':'乙'}],"
			+ "'goods':[{'id':1,'type':0,'goodsname':'大米','price':59.9,'description':'新米','faceimage':{'picsrc':'news.png'},"
			+ "'images':[{'picsrc':'news.png'},{'picsrc':'ad.png'}]},{'id':2,'type':0,'goodsname':'红肠','price':88,"
			+ "'faceimage':{'picsrc':'ad.png'}},{'id':3,'type':1,'goodsname':'门票','price':64}],"
			+ "'carts':[{'memberid':1,'goodsid':1,'count':2},{'memberid':1,'goodsid':3,'count':1}],"
			+ "'orders':[{'memberid':1,'orderno':'A1','state':'已发货','items':[{'goodsid':2,'count':1},{'goodsid':1,'count':3}]}]}";
	/**
	 * Each test assigns this field. stop checks it for null so that a test that fails before
	 * assigning it still tears down cleanly.
	 */
	PortalServer portal;

	@After
	public void stop() {
		if (portal != null)
			portal.stop();
	}

	/** v 之下列表适配器为 type 的 XListView */
	static XListView list(View v, Class<?> type) {
		// Searches the tree depth first. An XListView that already has an adapter is a match only
		// when its wrapped adapter is an instance of type. Its children are never searched, so a
		// list with the wrong adapter type gives null and the search moves on to its siblings.
		if (v instanceof XListView && ((XListView) v).getAdapter() != null)
			return type.isInstance(rows((XListView) v)) ? (XListView) v : null;
		// Leaf views fail the instanceof test and fall through to null. Among the children, the
		// first match in child order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			XListView l = list(((ViewGroup) v).getChildAt(i), type);
			if (l != null)
				return l;
		}
		return null;
	}

	/**
	 * Assumes XListView wraps its adapter in a HeaderViewListAdapter; any other adapter throws
	 * ClassCastException. Positions in the wrapped adapter start at 0 with no header offset.
	 */
	static ListAdapter rows(XListView l) {
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Throws NullPointerException if id is not found under v, and ClassCastException if the view
	 * is not a TextView.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void consumeTabListsNewsAndShopsAndOpensGoodsDetail() throws Exception {
		portal = TestSupport.portal(DATA);
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		main.findViewById(R.id.rb_consume).performClick();
		// The one-element array lets the lambda below store the tab view, because a captured local
		// must be effectively final.
		View tab[] = new View[1];
		// fragments.get(2) is the fragment shown after clicking rb_consume. The poll passes only
		// once its view exists and the lists hold 1 news row and 2 goods rows.
		assertTrue(waitUntil(() -> (tab[0] = main.fragments.get(2).getView()) != null
				&& list(tab[0], NewsListAdapter.class) != null && list(tab[0], GoodsItemAdapter.class) != null
				&& rows(list(tab[0], NewsListAdapter.class)).getCount() == 1
				&& rows(list(tab[0], GoodsItemAdapter.class)).getCount() == 2));

		XListView news = list(tab[0], NewsListAdapter.class);
		assertEquals("年货市场开市", text(rows(news).getView(0, null, news), R.id.newsTitle));
		// XListView position 1 is the first data row, because the header sits at position 0. That
		// row is news id 12.
		news.performItemClick(null, 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(12, next.getIntExtra("newsID", 0));

		// 商铺：轮播是两件商品的封面，其后一行新的在前
		XListView shops = list(tab[0], GoodsItemAdapter.class);
		// Position 0 of the goods adapter is the slideshow row.
		View slide = rows(shops).getView(0, null, shops);
		assertEquals(2, ((ViewPager) slide.findViewById(R.id.image_wall_gallery)).getAdapter().getCount());
		// The third cell is invisible because only two type-0 goods fill this row. Prices are
		// shown with the 元 suffix, so 59.9 appears as "59.9元".
		View row = rows(shops).getView(1, null, shops);
		assertEquals("红肠", text(row, R.id.goods_name1));
		assertEquals("59.9元", text(row, R.id.goods_price2));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.goods3).getVisibility());
		// The second cell holds goods id 1. Its click starts an intent whose "type" extra is
		// ProductType.GOODSPUB.
		row.findViewById(R.id.goods_image2).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductType.GOODSPUB, next.getIntExtra("type", 0));

		// The detail activity is built from the intent captured above. Its fields fill in
		// asynchronously, hence the wait on the name.
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, next).setup().get();
		View d = detail.getWindow().getDecorView();
		assertTrue(waitUntil(() -> text(d, R.id.goods_name).equals("大米")));
		assertEquals("59.9元", text(d, R.id.goods_price));
		assertEquals("新米", text(d, R.id.goods_description));
		assertEquals(2, ((ViewPager) d.findViewById(R.id.goods_images)).getAdapter().getCount());
	}

	@Test
	public void goodsRowsHoldThreeAfterTheSlideshowAndHideMissingCells() throws Exception {
		portal = TestSupport.portal(DATA); // 图片从门户替身取
		// Six goods, ids 0 to 5. Id 0 has an empty images list, and ids 2 and 5 have no goodsname.
		List<GoodsPub> goods = new Gson().fromJson("[{'id':0,'images':[]},{'id':1,'goodsname':'一'},{'id':2},{'id':3,'goodsname':'三'},"
				+ "{'id':4,'goodsname':'四'},{'id':5}]", new TypeToken<List<GoodsPub>>() {}.getType());
		GoodsItemAdapter a = new GoodsItemAdapter(RuntimeEnvironment.getApplication(), goods);
		// Both counts fit one slideshow position plus one row per three of the remaining goods.
		// Six goods leave 5, which take 2 rows, for a count of 3. The first four leave 3, which
		// take 1 row, for a count of 2.
		assertEquals(3, a.getCount());
		assertEquals(2, new GoodsItemAdapter(RuntimeEnvironment.getApplication(), goods.subList(0, 4)).getCount());
		// The returned view is not checked; the call only has to succeed.
		a.getView(0, null, null); // 第一件没有图片：轮播为空
		View row = a.getView(1, null, null);
		// Row 1 holds ids 1, 2 and 3 in list order, so its third cell shows "三".
		assertEquals("三", text(row, R.id.goods_name3));
		// The previous row is passed back as convertView, so visibility has to be reset on reuse.
		// Row 2 holds ids 4 and 5, which makes cell 2 visible even with no name and cell 3
		// invisible.
		row = a.getView(2, row, null);
		assertEquals("四", text(row, R.id.goods_name1));
		assertEquals(View.VISIBLE, row.findViewById(R.id.goods2).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.goods3).getVisibility());
	}
}
