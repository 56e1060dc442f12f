/*
 * Robolectric test of the radio tab, fragments.get(1) in MainFragment, and of RadioDetailActivity,
 * run against a PortalServer loaded from DATA. Each pager page lists the audio items of its own
 * category. The test checks row order, the toast at the end of the data, and that a refresh
 * replaces the rows. It then opens an item and checks that the player's video URI is built from
 * the item's first image path.
 */
package com.garlevel.zslj;

import static com.garlevel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.garlevel.TestSupport;
import com.garlevel.UI.XListView;
import com.garlevel.portal.PortalServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.Fragment.RadioTab;
import com.garlevel.zslj.Fragment.radioItem.RadioFragmentItem;
import com.garlevel.zslj.Fragment.radioItem.RadioFragmentItem4Subject;
import com.garlevel.zslj.radio.RadioDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
	/**
	 * Three audio items (stype 5) across two categories, plus one text item in category 100000.
	 * The first category's list must drop that text item and hold only 2 rows.
	 */
	static final String DATA = "{'news':["
			+ "{'id':1,'cid':100000,'stype':5,'title':'早间快读','flag':1,'images':[{'picsrc':'morning.mp3'}]},"
			+ "{'id':2,'cid':100000,'stype':5,'title':'午间快读','flag':1,'images':[{'picsrc':'noon.mp3'}]},"
			+ "{'id':3,'cid':100001,'stype':5,'title':'林海雪原','flag':1,'images':[{'picsrc':'book.mp3'}]},"
			+ "{'id':4,'cid':100000,'stype':0,'title':'文字新闻'}]}";
	PortalServer portal;

	@After
	public void stop() {
		portal.stop();
	}

	static String title(ListAdapter rows, int i) {
		return ((TextView) rows.getView(i, null, null).findViewById(R.id.newsTitle)).getText().toString();
	}

	@Test
	public void categoriesListTheirOwnAudioAndDetailPlaysIt() throws Exception {
		portal = TestSupport.portal(DATA);
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		main.findViewById(R.id.rb_radio).performClick();
		RadioTab tab = (RadioTab) main.fragments.get(1);
		// The pager is found as the second child of the category strip's parent view.
		ViewPager pager = (ViewPager) ((ViewGroup) tab.getView().findViewById(R.id.category).getParent()).getChildAt(1);
		assertEquals(4, pager.getAdapter().getCount());
		// The adapter has four pages, but only the first two are expected to be built as child
		// views.
		assertTrue(waitUntil(() -> pager.getChildCount() == 2));
		XListView[] lists = new XListView[2];
		ListAdapter[] rows = new ListAdapter[2];
		for (int i = 0; i < 2; i++) {
			// instantiateItem is called only for the two pages already attached, so the page
			// fragments built for those positions are expected back.
			Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
			lists[i] = (XListView) page.getView().findViewById(R.id.newsListView);
			rows[i] = ((HeaderViewListAdapter) lists[i].getAdapter()).getWrappedAdapter();
		}
		assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof RadioFragmentItem4Subject);
		assertTrue(waitUntil(() -> rows[0].getCount() == 2 && rows[1].getCount() == 1));
		// Within a category the newer id comes first, so 午间快读 (id 2) leads.
		assertEquals("午间快读", title(rows[0], 0));
		assertEquals("早间快读", title(rows[0], 1));
		assertEquals("林海雪原", title(rows[1], 0));
		// 加载更多到底时提示；刷新替换而不追加
		RadioFragmentItem first = (RadioFragmentItem) pager.getAdapter().instantiateItem(pager, 0);
		first.onLoadMore();
		assertTrue(waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
		boolean[] changed = { false };
		// The observer is added after onLoadMore, so only a change made by the refresh can set the
		// flag.
		rows[0].registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		});
		first.onRefresh();
		assertTrue(waitUntil(() -> changed[0]));
		// Still 2 after the refresh: the rows were replaced, not added to.
		assertEquals(2, rows[0].getCount());

		// Position 1 is the first data row on the second page, item id 3.
		lists[1].performItemClick(null, 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RadioDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("newsID", 0));
		RadioDetailActivity detail = Robolectric.buildActivity(RadioDetailActivity.class, next).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.title);
		// The detail fills in asynchronously. The title shows that loading is done before the
		// player's URI is checked.
		assertTrue(waitUntil(() -> "林海雪原".equals(title.getText().toString())));
		VideoView player = (VideoView) detail.findViewById(R.id.videoView);
		// The player URI is IMAGESERVERPATH followed by the item's first picsrc, book.mp3.
		assertEquals(PublicValue.IMAGESERVERPATH + "book.mp3", shadowOf(player).getVideoURIString());
	}
}
